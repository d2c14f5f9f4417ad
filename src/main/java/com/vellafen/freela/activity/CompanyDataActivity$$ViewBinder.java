/*
 * Butter Knife binder for CompanyDataActivity. bind finds the two pick buttons and the take-photo
 * layout in the source view, casts them into the target's fields, and sends both buttons' clicks
 * to target.onClick. unbind clears the same three fields.
 */
package com.vellafen.freela.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vellafen.freela.R;

public class CompanyDataActivity$$ViewBinder<T extends CompanyDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and this text names the field and method in the
    // error.
    view = finder.findRequiredView(source, R.id.btnPickByTake, "field 'btnPickByTake' and method 'onClick'");
    target.btnPickByTake = finder.castView(view, R.id.btnPickByTake, "field 'btnPickByTake'");
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPickBySelect, "field 'btnPickBySelect' and method 'onClick'");
    target.btnPickBySelect = finder.castView(view, R.id.btnPickBySelect, "field 'btnPickBySelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_comp_takephoto, "field 'llCompTakephoto'");
    target.llCompTakephoto = finder.castView(view, R.id.ll_comp_takephoto, "field 'llCompTakephoto'");
  }

  @Override public void unbind(T target) {
    // Only the references are dropped; the click listeners stay on the views.
    target.btnPickByTake = null;
    target.btnPickBySelect = null;
    target.llCompTakephoto = null;
  }
}
