/*
 * Shows a title and the text passed in the launching intent's qrCodeDetail extra, with a back
 * arrow that closes the screen. onCreate binds the views first, because the remaining setup steps
 * write to those fields.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

/**
 * 二维码详情页
 */
public class QRCodeDetailActivity extends BaseActivity{

    private TextView qrcodedetail_tv_content;
    private TextView register_biaoti;
    private ImageView regiser_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_detail);
        SysApplication.getInstance().addActivity(this);
        initView();
        initData();
        setClic();
        setData();
    }

    public void initView(){
        qrcodedetail_tv_content =(TextView) $(R.id.qrcodedetail_tv_content);
        register_biaoti =(TextView) $(R.id.register_biaoti);
        regiser_back =(ImageView) $(R.id.regiser_back);
    }

    public void setClic(){
        regiser_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this activity, returning to whichever screen lies below it on the
                // back stack.
                QRCodeDetailActivity.this.finish();
            }
        });
    }

    public void initData(){
        register_biaoti.setText("二维码信息");
    }

    public void setData(){
        // A missing or blank extra leaves the text view with whatever text the layout defines.
        if(!StringUtils.isBlank(getIntent().getStringExtra("qrCodeDetail"))){
            qrcodedetail_tv_content.setText(getIntent().getStringExtra("qrCodeDetail"));
        }
    }

}
