/*
 * Shows the about-us screen: it registers with SysApplication, puts the aboutus_tishi1 string in
 * the shared title view and closes when the back image is tapped.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;

public class AboutUsActivity extends BaseActivity implements OnClickListener {
    private TextView register_biaoti;
    private ImageView regiser_back;
    private ImageView aboutImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        SysApplication.getInstance().addActivity(this);
        register_biaoti = $(R.id.register_biaoti);
        regiser_back = $(R.id.regiser_back);
        regiser_back.setOnClickListener(this);
        register_biaoti.setText(R.string.aboutus_tishi1);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, since it is the only view given this listener; it closes
        // the screen.
        switch (v.getId()) {
            case R.id.regiser_back:
                finish();
                break;

            default:
                break;
        }

    }

}
