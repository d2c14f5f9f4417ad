/*
 * Looks up 64 views by resource id and stores each one in a matching field of an
 * ARStreetLightActivity, then clears those same fields on unbind. bind walks a fixed list of
 * id/field pairs and, for each, asks the Butter Knife Finder to locate the view inside source and
 * cast it to the field's declared type. unbind nulls the same 64 fields, so the two methods must
 * be kept in step: a field added to bind without a matching null in unbind keeps holding its view
 * after unbinding. bind has to run before the activity reads any of these fields, and unbind
 * leaves every one of them null again.
 */
package com.vellafen.freela.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

/**
 * The bound is ARStreetLightActivity or any subclass, so one binder serves them all. It writes the
 * fields directly rather than through setters, which only compiles while those fields are visible
 * from this package, not private.
 */
public class ARStreetLightActivity$$ViewBinder<T extends com.vellafen.freela.activity.ARStreetLightActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable is reused for every lookup. It only holds the raw View between the
    // find call and the cast, so no value carries over from one pair to the next.
    View view;
    // findRequiredView, unlike an optional lookup, treats a missing id as an error instead of
    // returning null. The quoted text names the field, so the failure message points at the field
    // that could not be filled.
    view = finder.findRequiredView(source, R.id.tv_x, "field 'mTvX'");
    // castView takes its target type from the assignment, so the same call returns the right type
    // for each field. The id and description are passed again only so that a type mismatch between
    // the layout and the field is reported against this field.
    target.mTvX = finder.castView(view, R.id.tv_x, "field 'mTvX'");
    view = finder.findRequiredView(source, R.id.tv_y, "field 'mTvY'");
    target.mTvY = finder.castView(view, R.id.tv_y, "field 'mTvY'");
    view = finder.findRequiredView(source, R.id.tv_z, "field 'mTvZ'");
    target.mTvZ = finder.castView(view, R.id.tv_z, "field 'mTvZ'");
    // The next 27 pairs cover numbers 1 to 9, each with a head, content and fl view, all bound the
    // same way. Every pair here reuses the id in both calls. If a pair is copied and only one of
    // the two ids is edited, the lookup and its error message point at different views.
    view = finder.findRequiredView(source, R.id.ar_street_headl1, "field 'mArStreetHeadl1'");
    target.mArStreetHeadl1 = finder.castView(view, R.id.ar_street_headl1, "field 'mArStreetHeadl1'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl1, "field 'mArStreetContentl1'");
    target.mArStreetContentl1 = finder.castView(view, R.id.ar_street_contentl1, "field 'mArStreetContentl1'");
    view = finder.findRequiredView(source, R.id.ar_street_fl1, "field 'mArStreetFl1'");
    target.mArStreetFl1 = finder.castView(view, R.id.ar_street_fl1, "field 'mArStreetFl1'");
    view = finder.findRequiredView(source, R.id.ar_street_headl2, "field 'mArStreetHeadl2'");
    target.mArStreetHeadl2 = finder.castView(view, R.id.ar_street_headl2, "field 'mArStreetHeadl2'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl2, "field 'mArStreetContentl2'");
    target.mArStreetContentl2 = finder.castView(view, R.id.ar_street_contentl2, "field 'mArStreetContentl2'");
    view = finder.findRequiredView(source, R.id.ar_street_fl2, "field 'mArStreetFl2'");
    target.mArStreetFl2 = finder.castView(view, R.id.ar_street_fl2, "field 'mArStreetFl2'");
    view = finder.findRequiredView(source, R.id.ar_street_headl3, "field 'mArStreetHeadl3'");
    target.mArStreetHeadl3 = finder.castView(view, R.id.ar_street_headl3, "field 'mArStreetHeadl3'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl3, "field 'mArStreetContentl3'");
    target.mArStreetContentl3 = finder.castView(view, R.id.ar_street_contentl3, "field 'mArStreetContentl3'");
    view = finder.findRequiredView(source, R.id.ar_street_fl3, "field 'mArStreetFl3'");
    target.mArStreetFl3 = finder.castView(view, R.id.ar_street_fl3, "field 'mArStreetFl3'");
    view = finder.findRequiredView(source, R.id.ar_street_headl4, "field 'mArStreetHeadl4'");
    target.mArStreetHeadl4 = finder.castView(view, R.id.ar_street_headl4, "field 'mArStreetHeadl4'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl4, "field 'mArStreetContentl4'");
    target.mArStreetContentl4 = finder.castView(view, R.id.ar_street_contentl4, "field 'mArStreetContentl4'");
    view = finder.findRequiredView(source, R.id.ar_street_fl4, "field 'mArStreetFl4'");
    target.mArStreetFl4 = finder.castView(view, R.id.ar_street_fl4, "field 'mArStreetFl4'");
    view = finder.findRequiredView(source, R.id.ar_street_headl5, "field 'mArStreetHeadl5'");
    target.mArStreetHeadl5 = finder.castView(view, R.id.ar_street_headl5, "field 'mArStreetHeadl5'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl5, "field 'mArStreetContentl5'");
    target.mArStreetContentl5 = finder.castView(view, R.id.ar_street_contentl5, "field 'mArStreetContentl5'");
    view = finder.findRequiredView(source, R.id.ar_street_fl5, "field 'mArStreetFl5'");
    target.mArStreetFl5 = finder.castView(view, R.id.ar_street_fl5, "field 'mArStreetFl5'");
    view = finder.findRequiredView(source, R.id.ar_street_headl6, "field 'mArStreetHeadl6'");
    target.mArStreetHeadl6 = finder.castView(view, R.id.ar_street_headl6, "field 'mArStreetHeadl6'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl6, "field 'mArStreetContentl6'");
    target.mArStreetContentl6 = finder.castView(view, R.id.ar_street_contentl6, "field 'mArStreetContentl6'");
    view = finder.findRequiredView(source, R.id.ar_street_fl6, "field 'mArStreetFl6'");
    target.mArStreetFl6 = finder.castView(view, R.id.ar_street_fl6, "field 'mArStreetFl6'");
    view = finder.findRequiredView(source, R.id.ar_street_headl7, "field 'mArStreetHeadl7'");
    target.mArStreetHeadl7 = finder.castView(view, R.id.ar_street_headl7, "field 'mArStreetHeadl7'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl7, "field 'mArStreetContentl7'");
    target.mArStreetContentl7 = finder.castView(view, R.id.ar_street_contentl7, "field 'mArStreetContentl7'");
    view = finder.findRequiredView(source, R.id.ar_street_fl7, "field 'mArStreetFl7'");
    target.mArStreetFl7 = finder.castView(view, R.id.ar_street_fl7, "field 'mArStreetFl7'");
    view = finder.findRequiredView(source, R.id.ar_street_headl8, "field 'mArStreetHeadl8'");
    target.mArStreetHeadl8 = finder.castView(view, R.id.ar_street_headl8, "field 'mArStreetHeadl8'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl8, "field 'mArStreetContentl8'");
    target.mArStreetContentl8 = finder.castView(view, R.id.ar_street_contentl8, "field 'mArStreetContentl8'");
    view = finder.findRequiredView(source, R.id.ar_street_fl8, "field 'mArStreetFl8'");
    target.mArStreetFl8 = finder.castView(view, R.id.ar_street_fl8, "field 'mArStreetFl8'");
    view = finder.findRequiredView(source, R.id.ar_street_headl9, "field 'mArStreetHeadl9'");
    target.mArStreetHeadl9 = finder.castView(view, R.id.ar_street_headl9, "field 'mArStreetHeadl9'");
    view = finder.findRequiredView(source, R.id.ar_street_contentl9, "field 'mArStreetContentl9'");
    target.mArStreetContentl9 = finder.castView(view, R.id.ar_street_contentl9, "field 'mArStreetContentl9'");
    view = finder.findRequiredView(source, R.id.ar_street_fl9, "field 'mArStreetFl9'");
    target.mArStreetFl9 = finder.castView(view, R.id.ar_street_fl9, "field 'mArStreetFl9'");
    // A second run of 27 pairs uses the same pattern without the l in the names. These ids differ
    // from the first run only by that letter, so a wrong letter here binds a field from the wrong
    // set and raises no error.
    view = finder.findRequiredView(source, R.id.ar_street_head1, "field 'mArStreetHead1'");
    target.mArStreetHead1 = finder.castView(view, R.id.ar_street_head1, "field 'mArStreetHead1'");
    view = finder.findRequiredView(source, R.id.ar_street_content1, "field 'mArStreetContent1'");
    target.mArStreetContent1 = finder.castView(view, R.id.ar_street_content1, "field 'mArStreetContent1'");
    view = finder.findRequiredView(source, R.id.ar_street_f1, "field 'mArStreetF1'");
    target.mArStreetF1 = finder.castView(view, R.id.ar_street_f1, "field 'mArStreetF1'");
    view = finder.findRequiredView(source, R.id.ar_street_head2, "field 'mArStreetHead2'");
    target.mArStreetHead2 = finder.castView(view, R.id.ar_street_head2, "field 'mArStreetHead2'");
    view = finder.findRequiredView(source, R.id.ar_street_content2, "field 'mArStreetContent2'");
    target.mArStreetContent2 = finder.castView(view, R.id.ar_street_content2, "field 'mArStreetContent2'");
    view = finder.findRequiredView(source, R.id.ar_street_f2, "field 'mArStreetF2'");
    target.mArStreetF2 = finder.castView(view, R.id.ar_street_f2, "field 'mArStreetF2'");
    view = finder.findRequiredView(source, R.id.ar_street_head3, "field 'mArStreetHead3'");
    target.mArStreetHead3 = finder.castView(view, R.id.ar_street_head3, "field 'mArStreetHead3'");
    view = finder.findRequiredView(source, R.id.ar_street_content3, "field 'mArStreetContent3'");
    target.mArStreetContent3 = finder.castView(view, R.id.ar_street_content3, "field 'mArStreetContent3'");
    view = finder.findRequiredView(source, R.id.ar_street_f3, "field 'mArStreetF3'");
    target.mArStreetF3 = finder.castView(view, R.id.ar_street_f3, "field 'mArStreetF3'");
    view = finder.findRequiredView(source, R.id.ar_street_head4, "field 'mArStreetHead4'");
    target.mArStreetHead4 = finder.castView(view, R.id.ar_street_head4, "field 'mArStreetHead4'");
    view = finder.findRequiredView(source, R.id.ar_street_content4, "field 'mArStreetContent4'");
    target.mArStreetContent4 = finder.castView(view, R.id.ar_street_content4, "field 'mArStreetContent4'");
    view = finder.findRequiredView(source, R.id.ar_street_f4, "field 'mArStreetF4'");
    target.mArStreetF4 = finder.castView(view, R.id.ar_street_f4, "field 'mArStreetF4'");
    view = finder.findRequiredView(source, R.id.ar_street_head5, "field 'mArStreetHead5'");
    target.mArStreetHead5 = finder.castView(view, R.id.ar_street_head5, "field 'mArStreetHead5'");
    view = finder.findRequiredView(source, R.id.ar_street_content5, "field 'mArStreetContent5'");
    target.mArStreetContent5 = finder.castView(view, R.id.ar_street_content5, "field 'mArStreetContent5'");
    view = finder.findRequiredView(source, R.id.ar_street_f5, "field 'mArStreetF5'");
    target.mArStreetF5 = finder.castView(view, R.id.ar_street_f5, "field 'mArStreetF5'");
    view = finder.findRequiredView(source, R.id.ar_street_head6, "field 'mArStreetHead6'");
    target.mArStreetHead6 = finder.castView(view, R.id.ar_street_head6, "field 'mArStreetHead6'");
    view = finder.findRequiredView(source, R.id.ar_street_content6, "field 'mArStreetContent6'");
    target.mArStreetContent6 = finder.castView(view, R.id.ar_street_content6, "field 'mArStreetContent6'");
    view = finder.findRequiredView(source, R.id.ar_street_f6, "field 'mArStreetF6'");
    target.mArStreetF6 = finder.castView(view, R.id.ar_street_f6, "field 'mArStreetF6'");
    view = finder.findRequiredView(source, R.id.ar_street_head7, "field 'mArStreetHead7'");
    target.mArStreetHead7 = finder.castView(view, R.id.ar_street_head7, "field 'mArStreetHead7'");
    view = finder.findRequiredView(source, R.id.ar_street_content7, "field 'mArStreetContent7'");
    target.mArStreetContent7 = finder.castView(view, R.id.ar_street_content7, "field 'mArStreetContent7'");
    view = finder.findRequiredView(source, R.id.ar_street_f7, "field 'mArStreetF7'");
    target.mArStreetF7 = finder.castView(view, R.id.ar_street_f7, "field 'mArStreetF7'");
    view = finder.findRequiredView(source, R.id.ar_street_head8, "field 'mArStreetHead8'");
    target.mArStreetHead8 = finder.castView(view, R.id.ar_street_head8, "field 'mArStreetHead8'");
    view = finder.findRequiredView(source, R.id.ar_street_content8, "field 'mArStreetContent8'");
    target.mArStreetContent8 = finder.castView(view, R.id.ar_street_content8, "field 'mArStreetContent8'");
    view = finder.findRequiredView(source, R.id.ar_street_f8, "field 'mArStreetF8'");
    target.mArStreetF8 = finder.castView(view, R.id.ar_street_f8, "field 'mArStreetF8'");
    view = finder.findRequiredView(source, R.id.ar_street_head9, "field 'mArStreetHead9'");
    target.mArStreetHead9 = finder.castView(view, R.id.ar_street_head9, "field 'mArStreetHead9'");
    view = finder.findRequiredView(source, R.id.ar_street_content9, "field 'mArStreetContent9'");
    target.mArStreetContent9 = finder.castView(view, R.id.ar_street_content9, "field 'mArStreetContent9'");
    view = finder.findRequiredView(source, R.id.ar_street_f9, "field 'mArStreetF9'");
    target.mArStreetF9 = finder.castView(view, R.id.ar_street_f9, "field 'mArStreetF9'");
    // mFlStreet is bound after all 54 numbered views. Its order has no effect on the result,
    // because each lookup depends only on source and its own id, never on an earlier field.
    view = finder.findRequiredView(source, R.id.fl_street, "field 'mFlStreet'");
    target.mFlStreet = finder.castView(view, R.id.fl_street, "field 'mFlStreet'");
    // The last six pairs fill single fields that belong to no numbered set. They follow the same
    // required-and-cast rule, so each of these ids must be present in the layout as well.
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
    // This is the final lookup. Only once it returns have all 64 fields been assigned, and any
    // failure before this point leaves mArGift unset.
    view = finder.findRequiredView(source, R.id.ar_gift, "field 'mArGift'");
    target.mArGift = finder.castView(view, R.id.ar_gift, "field 'mArGift'");
  }

  @Override
  public void unbind(T target) {
    // The nulling order mirrors bind pair by pair, which makes it easy to check that both methods
    // name the same 64 fields. The order itself has no effect, since each line is an independent
    // assignment.
    target.mTvX = null;
    target.mTvY = null;
    target.mTvZ = null;
    // These 27 lines clear the l-suffixed head, content and fl fields for numbers 1 to 9, matching
    // the first numbered run in bind.
    target.mArStreetHeadl1 = null;
    target.mArStreetContentl1 = null;
    target.mArStreetFl1 = null;
    target.mArStreetHeadl2 = null;
    target.mArStreetContentl2 = null;
    target.mArStreetFl2 = null;
    target.mArStreetHeadl3 = null;
    target.mArStreetContentl3 = null;
    target.mArStreetFl3 = null;
    target.mArStreetHeadl4 = null;
    target.mArStreetContentl4 = null;
    target.mArStreetFl4 = null;
    target.mArStreetHeadl5 = null;
    target.mArStreetContentl5 = null;
    target.mArStreetFl5 = null;
    target.mArStreetHeadl6 = null;
    target.mArStreetContentl6 = null;
    target.mArStreetFl6 = null;
    target.mArStreetHeadl7 = null;
    target.mArStreetContentl7 = null;
    target.mArStreetFl7 = null;
    target.mArStreetHeadl8 = null;
    target.mArStreetContentl8 = null;
    target.mArStreetFl8 = null;
    target.mArStreetHeadl9 = null;
    target.mArStreetContentl9 = null;
    target.mArStreetFl9 = null;
    // These 27 lines clear the second numbered run. A field missed here would keep its view
    // reachable from the activity after unbinding.
    target.mArStreetHead1 = null;
    target.mArStreetContent1 = null;
    target.mArStreetF1 = null;
    target.mArStreetHead2 = null;
    target.mArStreetContent2 = null;
    target.mArStreetF2 = null;
    target.mArStreetHead3 = null;
    target.mArStreetContent3 = null;
    target.mArStreetF3 = null;
    target.mArStreetHead4 = null;
    target.mArStreetContent4 = null;
    target.mArStreetF4 = null;
    target.mArStreetHead5 = null;
    target.mArStreetContent5 = null;
    target.mArStreetF5 = null;
    target.mArStreetHead6 = null;
    target.mArStreetContent6 = null;
    target.mArStreetF6 = null;
    target.mArStreetHead7 = null;
    target.mArStreetContent7 = null;
    target.mArStreetF7 = null;
    target.mArStreetHead8 = null;
    target.mArStreetContent8 = null;
    target.mArStreetF8 = null;
    target.mArStreetHead9 = null;
    target.mArStreetContent9 = null;
    target.mArStreetF9 = null;
    // These clear mFlStreet and the six single fields that bind assigned last.
    target.mFlStreet = null;
    target.mArGuangchang = null;
    target.mArDaolu = null;
    target.mArChoujiang = null;
    target.mArWodetian = null;
    target.mArQiqiu = null;
    // After this line every field that bind touched is null again, so calling bind a second time
    // refills all of them from a fresh source.
    target.mArGift = null;
  }
}
