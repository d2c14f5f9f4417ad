/*
 * Binds ARLikePkActivity's three view fields to the views with matching ids when ButterKnife.bind
 * is called, and clears them again on unbind. Each lookup uses findRequiredView, which throws with
 * the field name in the message if the id is absent, and castView then converts the view to the
 * field's type.
 */
package com.vellafen.freela.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.view.HorizontalListView;

public class ARLikePkActivity$$ViewBinder<T extends ARLikePkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hlv_arlikepk_pvresult, "field 'hlvArlikepkPvresult'");
    target.hlvArlikepkPvresult = finder.castView(view, R.id.hlv_arlikepk_pvresult, "field 'hlvArlikepkPvresult'");
    view = finder.findRequiredView(source, R.id.tv_arlike_topicNum, "field 'tvArlikeTopicNum'");
    target.tvArlikeTopicNum = finder.castView(view, R.id.tv_arlike_topicNum, "field 'tvArlikeTopicNum'");
    view = finder.findRequiredView(source, R.id.tv_arlike_collectnum, "field 'tvArlikeCollectnum'");
    target.tvArlikeCollectnum = finder.castView(view, R.id.tv_arlike_collectnum, "field 'tvArlikeCollectnum'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views.
    target.hlvArlikepkPvresult = null;
    target.tvArlikeTopicNum = null;
    target.tvArlikeCollectnum = null;
  }
}
