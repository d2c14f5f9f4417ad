/*
 * Binds FragmentAR's ten view fields to views in the inflated layout, and clears them again.
 * ButterKnife.bind(this, view) in FragmentAR.onCreateView runs bind, and ButterKnife.unbind(this)
 * in onDestroyView runs unbind.
 */
package com.vellafen.freela.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

public class FragmentAR$$ViewBinder<T extends FragmentAR> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and then cast to the field's type. findRequiredView
   * fails when an id is absent, and the quoted field name appears in that error. The layout must
   * therefore contain every one of these ids.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ar_zhuanpan, "field 'mArZhuanpan'");
    target.mArZhuanpan = finder.castView(view, R.id.ar_zhuanpan, "field 'mArZhuanpan'");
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
    view = finder.findRequiredView(source, R.id.ar_mygold_fl, "field 'mArMygoldFl'");
    target.mArMygoldFl = finder.castView(view, R.id.ar_mygold_fl, "field 'mArMygoldFl'");
    view = finder.findRequiredView(source, R.id.ll_fragment, "field 'mLlFragment'");
    target.mLlFragment = finder.castView(view, R.id.ll_fragment, "field 'mLlFragment'");
    view = finder.findRequiredView(source, R.id.tv_menuar_tishi, "field 'tvMenuarTishi'");
    target.tvMenuarTishi = finder.castView(view, R.id.tv_menuar_tishi, "field 'tvMenuarTishi'");
  }

  /**
   * Nulls every bound field so the fragment holds no views once its view is destroyed. The views
   * FragmentAR looks up itself are not touched here.
   */
  @Override public void unbind(T target) {
    target.mArZhuanpan = null;
    target.mArGuangchang = null;
    target.mArDaolu = null;
    target.mArChoujiang = null;
    target.mArWodetian = null;
    target.mArQiqiu = null;
    target.mArGift = null;
    target.mArMygoldFl = null;
    target.mLlFragment = null;
    target.tvMenuarTishi = null;
  }
}
