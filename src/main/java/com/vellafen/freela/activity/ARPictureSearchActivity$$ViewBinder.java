/*
 * Fills the two @Bind fields of ARPictureSearchActivity: bind looks up each view by id in the
 * source through the Finder, casts it to TextView or ImageView and assigns it, and unbind sets
 * both fields back to null.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

public class ARPictureSearchActivity$$ViewBinder<T extends com.vellafen.freela.activity.ARPictureSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_arpicture_cang, "field 'tvArpictureCang'");
    target.tvArpictureCang = (TextView) finder.castView(view, R.id.tv_arpicture_cang, "field 'tvArpictureCang'");
    view = (View) finder.findRequiredView(source, R.id.image_likepk, "field 'imageLikepk'");
    target.imageLikepk = (ImageView) finder.castView(view, R.id.image_likepk, "field 'imageLikepk'");
  }

  /**
   * After unbind, code that reads tvArpictureCang or imageLikepk sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvArpictureCang = null;
    target.imageLikepk = null;
  }
}
