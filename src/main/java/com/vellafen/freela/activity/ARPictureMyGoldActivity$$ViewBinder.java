/*
 * Binds the activity's annotated view fields to their layout views and clears them again. bind
 * finds each required view by resource id in the given source and casts it to the field's type.
 * The quoted field name is passed along so a failed lookup or cast can name the field. unbind
 * nulls the same nine fields so the activity no longer holds the views.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.view.CameraSurfaceView;

public class ARPictureMyGoldActivity$$ViewBinder<T extends ARPictureMyGoldActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a layout without one of these ids fails here
   * rather than leaving a null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_mygold_hide, "field 'imgMygoldHide'");
    target.imgMygoldHide = finder.castView(view, R.id.img_mygold_hide, "field 'imgMygoldHide'");
    view = finder.findRequiredView(source, R.id.arpicture_csv_camera, "field 'mArpictureCsvCamera'");
    target.mArpictureCsvCamera = finder.castView(view, R.id.arpicture_csv_camera, "field 'mArpictureCsvCamera'");
    view = finder.findRequiredView(source, R.id.ar_guangchang, "field 'mArGuangchang'");
    target.mArGuangchang = finder.castView(view, R.id.ar_guangchang, "field 'mArGuangchang'");
    view = finder.findRequiredView(source, R.id.ar_daolu, "field 'mArDaolu'");
    target.mArDaolu = finder.castView(view, R.id.ar_daolu, "field 'mArDaolu'");
    view = finder.findRequiredView(source, R.id.ar_choujiang, "field 'mArChoujiang'");
    target.mArChoujiang = finder.castView(view, R.id.ar_choujiang, "field 'mArChoujiang'");
    view = finder.findRequiredView(source, R.id.ar_wodetian, "field 'mArWodetian'");
    target.mArWodetian = finder.castView(view, R.id.ar_wodetian, "field 'mArWodetian'");
    view = finder.findRequiredView(source, R.id.ar_qiqiu, "field 'mArQiqiu'");
    target.mArQiqiu = finder.castView(view, R.id.ar_qiqiu, "field 'mArQiqiu'");
    view = finder.findRequiredView(source, R.id.ar_gift, "field 'mArGift'");
    target.mArGift = finder.castView(view, R.id.ar_gift, "field 'mArGift'");
    view = finder.findRequiredView(source, R.id.image_likepk, "field 'imageLikepk'");
    target.imageLikepk = finder.castView(view, R.id.image_likepk, "field 'imageLikepk'");
  }

  /**
   * Clears exactly the fields set in bind, in the same order; any field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.imgMygoldHide = null;
    target.mArpictureCsvCamera = null;
    target.mArGuangchang = null;
    target.mArDaolu = null;
    target.mArChoujiang = null;
    target.mArWodetian = null;
    target.mArQiqiu = null;
    target.mArGift = null;
    target.imageLikepk = null;
  }
}
