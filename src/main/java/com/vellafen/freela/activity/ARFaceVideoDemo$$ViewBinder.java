/*
 * Binds four views of ARFaceVideoDemo by id and routes taps on the hide button to its onClick.
 * bind looks up each view through the Finder, which fails with the given description if a required
 * id is missing, and casts it into the target's field. unbind nulls the same four fields so the
 * activity no longer refers to the views after teardown.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vellafen.freela.R;

public class ARFaceVideoDemo$$ViewBinder<T extends ARFaceVideoDemo> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_arface_des, "field 'llArfaceDes'");
        target.llArfaceDes = finder.castView(view, R.id.ll_arface_des, "field 'llArfaceDes'");
        view = finder.findRequiredView(source, R.id.ll_arface_tishi, "field 'llArfaceTishi'");
        target.llArfaceTishi = finder.castView(view, R.id.ll_arface_tishi, "field 'llArfaceTishi'");
        view = finder.findRequiredView(source, R.id.btn_arface_hide, "field 'btnArfaceHide' and method 'onClick'");
        target.btnArfaceHide = finder.castView(view, R.id.btn_arface_hide, "field 'btnArfaceHide'");
        // The debouncing listener drops a second click that arrives before the first is handled,
        // so one tap runs onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_arface_tishiback, "field 'llArfaceTishiback'");
        target.llArfaceTishiback = finder.castView(view, R.id.ll_arface_tishiback, "field 'llArfaceTishiback'");
    }

    @Override
    public void unbind(T target) {
        target.llArfaceDes = null;
        target.llArfaceTishi = null;
        target.btnArfaceHide = null;
        target.llArfaceTishiback = null;
    }
}
