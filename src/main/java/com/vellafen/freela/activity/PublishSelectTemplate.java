/*
 * Shows a single template choice whose check mark toggles on each tap, and lets the user continue
 * to the simple publish screen only while it is checked. The ifChecked flag and the check mark's
 * visibility change together, and the screen starts checked after setup. Both the on-screen back
 * arrow and the hardware back key reopen the required-info publish screen and close this one,
 * instead of simply popping it.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ToastUtils;

public class PublishSelectTemplate extends BaseActivity implements View.OnClickListener {

    private RelativeLayout publishselect_rl_selecttemplate;//选择模板
    private ImageView publishselect_img_checked;//是否选中
    private LinearLayout publishselect_ll_nextstep;//下一步
    /**
     * Mirrors whether the check mark is visible; the next-step button reads it to decide whether
     * to move on.
     */
    private boolean ifChecked = false;//默认是未选中的
    private TextView register_biaoti;
    private ImageView regiser_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_select_template);
        SysApplication.getInstance().addActivity1(this);
        initView();
        initData();
        setClick();
    }

    public void initView() {
        publishselect_rl_selecttemplate =(RelativeLayout) $(R.id.publishselect_rl_selecttemplate);
        publishselect_img_checked =(ImageView) $(R.id.publishselect_img_checked);
        publishselect_ll_nextstep =(LinearLayout) $(R.id.publishselect_ll_nextstep);
        register_biaoti =(TextView) $(R.id.register_biaoti);
        regiser_back =(ImageView) $(R.id.regiser_back);
    }

    public void initData() {
        register_biaoti.setText(R.string.publishselect_title);
        // Runs on every creation, so the template starts selected even though the field defaults
        // to false.
        setAgainData();
    }

    public void setClick() {
        // All three views route to the single onClick below, which tells them apart by view id.
        publishselect_rl_selecttemplate.setOnClickListener(this);
        publishselect_ll_nextstep.setOnClickListener(this);
        regiser_back.setOnClickListener(this);
    }

    public void setAgainData() {
        //再次进入时默认选中模板
        publishselect_img_checked.setVisibility(View.VISIBLE);
        ifChecked=true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publishselect_rl_selecttemplate ://选择模板按钮点击事件
                if (ifChecked) {
                    publishselect_img_checked.setVisibility(View.GONE);
                    ifChecked = false;
                }else {
                    publishselect_img_checked.setVisibility(View.VISIBLE);
                    ifChecked = true;
                }
                break;
            case R.id.publishselect_ll_nextstep ://下一步按钮点击事件
                // Continuing is blocked while unchecked: the user gets a prompt toast and stays on
                // this screen.
                if (ifChecked) {
                    openActivity(PublishSimpleActivity.class);
                    // Finishing after opening means the next screen replaces this one rather than
                    // stacking on top of it.
                    finish();
                } else {
                    ToastUtils.show(this,R.string.publishselect_select);
                }
                break;
            case R.id.regiser_back:
                openActivity(PublishRequiredActivity.class);
                finish();
                break;
        }
    }

    /**
     * 重写返回键事件，自定义返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Code 4 is the platform's back key; returning true consumes it, so the default back
        // handling does not also run.
        if (keyCode == 4) {
            openActivity(PublishRequiredActivity.class);
            finish();
            return true;
        }
        // Other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
