/*
 * Binds the seven annotated views of ARNewGuildActivity to its fields and releases them again.
 * bind looks up each required view by its resource id in the given source and casts it to the
 * field's type. The string passed with each lookup names the field, so a missing or wrongly typed
 * view can be reported by field name. unbind sets every one of the same fields back to null.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.view.CameraSurfaceView;

// Generated code from Butter Knife. Do not modify!
public class ARNewGuildActivity$$ViewBinder<T extends com.vellafen.freela.activity.ARNewGuildActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once the activity's layout is set. Each step first finds the view by id and then casts
   * it, in the same order as the fields are declared.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.arpicture_csv_camera, "field 'mArpictureCsvCamera'");
    target.mArpictureCsvCamera = (CameraSurfaceView) finder.castView(view, R.id.arpicture_csv_camera, "field 'mArpictureCsvCamera'");
    view = finder.findRequiredView(source, R.id.ar_guangchang, "field 'mArGuangchang'");
    target.mArGuangchang = (Button) finder.castView(view, R.id.ar_guangchang, "field 'mArGuangchang'");
    view = finder.findRequiredView(source, R.id.ar_daolu, "field 'mArDaolu'");
    target.mArDaolu = (Button) finder.castView(view, R.id.ar_daolu, "field 'mArDaolu'");
    view = finder.findRequiredView(source, R.id.ar_choujiang, "field 'mArChoujiang'");
    target.mArChoujiang = (Button) finder.castView(view, R.id.ar_choujiang, "field 'mArChoujiang'");
    view = finder.findRequiredView(source, R.id.ar_wodetian, "field 'mArWodetian'");
    target.mArWodetian = (Button) finder.castView(view, R.id.ar_wodetian, "field 'mArWodetian'");
    view = finder.findRequiredView(source, R.id.ar_qiqiu, "field 'mArQiqiu'");
    target.mArQiqiu = (Button) finder.castView(view, R.id.ar_qiqiu, "field 'mArQiqiu'");
    view = finder.findRequiredView(source, R.id.ar_gift, "field 'mArGift'");
    target.mArGift = (Button) finder.castView(view, R.id.ar_gift, "field 'mArGift'");
  }

  /**
   * Clears exactly the fields that bind set, so the target no longer holds references to the
   * layout's views.
   */
  @Override public void unbind(T target) {
    target.mArpictureCsvCamera = null;
    target.mArGuangchang = null;
    target.mArDaolu = null;
    target.mArChoujiang = null;
    target.mArWodetian = null;
    target.mArQiqiu = null;
    target.mArGift = null;
  }
}
