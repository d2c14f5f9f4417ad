/*
 * Copies view references from an inflated layout into the fields of an ARLbsHideGiftActivity and
 * clears them again. bind looks up each view by resource id and stores it, cast to the field's
 * declared type, in the matching field. unbind sets the same eight fields back to null.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

public class ARLbsHideGiftActivity$$ViewBinder<T extends ARLbsHideGiftActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs each lookup as a find-then-cast pair. findRequiredView fails when the id is absent from
   * source, and its quoted string names the field in that failure. castView then converts the
   * plain View to the field's type (Button, TextView, LinearLayout or EditText), so a view of the
   * wrong class in the layout also fails here rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_arlbs_title, "field 'btnArlbsTitle'");
    target.btnArlbsTitle = finder.castView(view, R.id.btn_arlbs_title, "field 'btnArlbsTitle'");
    view = finder.findRequiredView(source, R.id.tv_ar_lbshide_topictheme, "field 'tvArLbshideTopictheme'");
    target.tvArLbshideTopictheme = finder.castView(view, R.id.tv_ar_lbshide_topictheme, "field 'tvArLbshideTopictheme'");
    view = finder.findRequiredView(source, R.id.tv_arlbs_num, "field 'tvArlbsNum'");
    target.tvArlbsNum = finder.castView(view, R.id.tv_arlbs_num, "field 'tvArlbsNum'");
    view = finder.findRequiredView(source, R.id.ll_arlbs_lingqu, "field 'llArlbsLingqu'");
    target.llArlbsLingqu = finder.castView(view, R.id.ll_arlbs_lingqu, "field 'llArlbsLingqu'");
    view = finder.findRequiredView(source, R.id.ll_arlbs_renqun, "field 'llArlbsRenqun'");
    target.llArlbsRenqun = finder.castView(view, R.id.ll_arlbs_renqun, "field 'llArlbsRenqun'");
    view = finder.findRequiredView(source, R.id.ll_arlbs_topicnum, "field 'llArlbsTopicnum'");
    target.llArlbsTopicnum = finder.castView(view, R.id.ll_arlbs_topicnum, "field 'llArlbsTopicnum'");
    view = finder.findRequiredView(source, R.id.edt_arlbs_topicexplain, "field 'edtArlbsTopicexplain'");
    target.edtArlbsTopicexplain = finder.castView(view, R.id.edt_arlbs_topicexplain, "field 'edtArlbsTopicexplain'");
    view = finder.findRequiredView(source, R.id.ll_arlbs_mybags, "field 'llArlbsMybags'");
    target.llArlbsMybags = finder.castView(view, R.id.ll_arlbs_mybags, "field 'llArlbsMybags'");
  }

  /**
   * Clears the same eight fields that bind fills, so the activity no longer holds those views
   * after unbinding; any later use of them must follow a fresh bind.
   */
  @Override public void unbind(T target) {
    target.btnArlbsTitle = null;
    target.tvArLbshideTopictheme = null;
    target.tvArlbsNum = null;
    target.llArlbsLingqu = null;
    target.llArlbsRenqun = null;
    target.llArlbsTopicnum = null;
    target.edtArlbsTopicexplain = null;
    target.llArlbsMybags = null;
  }
}
