/*
 * Connects FragmentARMyGold's parentFl and imageLikepk fields to the views with ids parent_fl and
 * image_likepk. Binding fails if either view is absent, and unbind sets both fields back to null.
 */
package com.vellafen.freela.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

public class FragmentARMyGold$$ViewBinder<T extends FragmentARMyGold> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent_fl, "field 'parentFl'");
    // castView converts the found view to the field's declared type; the description string only
    // labels the field in error messages.
    target.parentFl = finder.castView(view, R.id.parent_fl, "field 'parentFl'");
    view = finder.findRequiredView(source, R.id.image_likepk, "field 'imageLikepk'");
    target.imageLikepk = finder.castView(view, R.id.image_likepk, "field 'imageLikepk'");
  }

  @Override
  public void unbind(T target) {
    target.parentFl = null;
    target.imageLikepk = null;
  }
}
