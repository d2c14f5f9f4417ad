/*
 * RadioButton carrying a separate string key alongside its displayed text; the key stays null
 * until setKey is called.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.widget.RadioButton;

/**
 * 带一个字符串 key 的单选按钮（key 是提交给服务器的值，文字只是显示）
 */
public class MyRadioButton extends RadioButton {

    private String key;

    public MyRadioButton(Context context) {
        super(context);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
