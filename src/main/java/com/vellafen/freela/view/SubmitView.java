/*
 * A plain View subclass that only passes its context and attributes to View and adds no drawing or
 * behavior of its own.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 提交按钮视图（RegisteredMerAccountActivity 里声明了字段，目前没有使用）
 */
public class SubmitView extends View {

    public SubmitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
