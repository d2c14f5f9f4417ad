/*
 * Shows an event notice with the event's time range and lets the user open the AR scan screen or
 * tap the background to close the notice.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.TimeUtils;

/**
 * 活动提示页面，可跳转到AR扫描
 */
public class MainBomb extends BaseActivity implements View.OnClickListener {
    private Button button;
    private LinearLayout ll_bg;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainbomb);
        SysApplication.getInstance().addActivity1(this);

        button = this.$(R.id.button);
        ll_bg = this.$(R.id.ll_bg);
        time = this.$(R.id.textView11);
        button.setOnClickListener(this);
        ll_bg.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            // The "startTime" and "endTime" extras are parsed by TimeUtils.strToDateLong1 and
            // formatted back with dateToStr; without extras the time text is left unchanged.
            String startTime = TimeUtils.dateToStr(TimeUtils.strToDateLong1(data.getString("startTime")));
            String endTime = TimeUtils.dateToStr(TimeUtils.strToDateLong1(data.getString("endTime")));
            time.setText("活动时间:" + startTime + "至" + endTime);
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button starts ARAcitivity and leaves this notice open beneath it.
            case R.id.button:
                Intent intent = new Intent();
                intent.setClass(this, ARAcitivity.class);
                startActivity(intent);
                break;
            // Tapping the background closes the notice.
            case R.id.ll_bg:
                this.finish();
                break;
        }
    }
}
