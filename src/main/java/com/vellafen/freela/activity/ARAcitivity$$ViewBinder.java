/*
 * Binds and clears the ARAcitivity field flArMenutab: bind requires a view with id fl_ar_menutab
 * to exist and casts it to the field's type, and unbind sets the field to null.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

public class ARAcitivity$$ViewBinder<T extends ARAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_ar_menutab, "field 'flArMenutab'");
    target.flArMenutab = finder.castView(view, R.id.fl_ar_menutab, "field 'flArMenutab'");
  }

  @Override public void unbind(T target) {
    target.flArMenutab = null;
  }
}
