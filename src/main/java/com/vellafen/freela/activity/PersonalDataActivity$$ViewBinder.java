package com.vellafen.freela.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

/**
 * Binds three views of PersonalDataActivity to its fields by resource id and clears them again on
 * unbind. findRequiredView fails with the quoted field description when an id is not in the
 * layout, and castView converts the view to the field's type.
 */
public class PersonalDataActivity$$ViewBinder<T extends PersonalDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnPickByTake, "field 'btnPerTakephoto'");
    target.btnPerTakephoto = finder.castView(view, R.id.btnPickByTake, "field 'btnPerTakephoto'");
    view = finder.findRequiredView(source, R.id.btnPickBySelect, "field 'btnPerSelectphoto'");
    target.btnPerSelectphoto = finder.castView(view, R.id.btnPickBySelect, "field 'btnPerSelectphoto'");
    view = finder.findRequiredView(source, R.id.ll_per_takephoto, "field 'llPerTakephoto'");
    target.llPerTakephoto = finder.castView(view, R.id.ll_per_takephoto, "field 'llPerTakephoto'");
  }

  /**
   * Nulls the fields so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnPerTakephoto = null;
    target.btnPerSelectphoto = null;
    target.llPerTakephoto = null;
  }
}
