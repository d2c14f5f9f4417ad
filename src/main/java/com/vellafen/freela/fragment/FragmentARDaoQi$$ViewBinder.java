/*
 * Wires the views of a FragmentARDaoQi to its fields through ButterKnife's Finder and clears them
 * again. bind looks up each id in the source with findRequiredView, casts the result with castView
 * to the field's type and stores it on the target. unbind sets the same fields back to null. The
 * 58 fields are three text views, two runs of nine triples (a CircleImageView, an ImageView and a
 * FrameLayout each) and one ExtendFrameLayout, handled in the same order in both methods. bind
 * must run before the fragment reads these fields, and after unbind each of them is null again.
 */
package com.vellafen.freela.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.view.ExtendFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets one binder fill any subclass of FragmentARDaoQi. Because every field is
 * assigned directly through the target reference, those fields must be visible from this package.
 */
public class FragmentARDaoQi$$ViewBinder<T extends FragmentARDaoQi> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is resolved against source, the object the Finder searches. No lookup here recovers
   * from failure, so if one throws, the fields before it stay set and the later ones keep their
   * previous values.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view only until it is cast, and the next lookup overwrites it, so
    // bind keeps no reference of its own after it returns.
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted
    // description names the field in that error. A layout without tv_x therefore stops binding at
    // this first step.
    view = (View) finder.findRequiredView(source, R.id.tv_x, "field 'mTvX'");
    // castView checks the found view against the field's declared type. A view of another class
    // ends here with an error that quotes the description, rather than failing later inside
    // fragment code.
    target.mTvX = (TextView) finder.castView(view, R.id.tv_x, "field 'mTvX'");
    view = (View) finder.findRequiredView(source, R.id.tv_y, "field 'mTvY'");
    target.mTvY = (TextView) finder.castView(view, R.id.tv_y, "field 'mTvY'");
    view = (View) finder.findRequiredView(source, R.id.tv_z, "field 'mTvZ'");
    target.mTvZ = (TextView) finder.castView(view, R.id.tv_z, "field 'mTvZ'");
    // This starts the first run of nine triples, numbered 1 to 9, on ids with an l before the
    // digit. Each triple binds a CircleImageView, an ImageView and a FrameLayout in that order;
    // for example, triple 1 uses ar_street_headl1, ar_street_contentl1 and ar_street_fl1.
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl1, "field 'mArStreetHeadl1'");
    target.mArStreetHeadl1 = (CircleImageView) finder.castView(view, R.id.ar_street_headl1, "field 'mArStreetHeadl1'");
    // The content field only needs an ImageView. castView accepts any subclass of the field type,
    // so a CircleImageView in the layout would also pass.
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl1, "field 'mArStreetContentl1'");
    target.mArStreetContentl1 = (ImageView) finder.castView(view, R.id.ar_street_contentl1, "field 'mArStreetContentl1'");
    // Each triple's frame is bound as a plain FrameLayout: a subclass in the layout is accepted,
    // but only FrameLayout methods are reachable through this field.
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl1, "field 'mArStreetFl1'");
    target.mArStreetFl1 = (FrameLayout) finder.castView(view, R.id.ar_street_fl1, "field 'mArStreetFl1'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl2, "field 'mArStreetHeadl2'");
    target.mArStreetHeadl2 = (CircleImageView) finder.castView(view, R.id.ar_street_headl2, "field 'mArStreetHeadl2'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl2, "field 'mArStreetContentl2'");
    target.mArStreetContentl2 = (ImageView) finder.castView(view, R.id.ar_street_contentl2, "field 'mArStreetContentl2'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl2, "field 'mArStreetFl2'");
    target.mArStreetFl2 = (FrameLayout) finder.castView(view, R.id.ar_street_fl2, "field 'mArStreetFl2'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl3, "field 'mArStreetHeadl3'");
    target.mArStreetHeadl3 = (CircleImageView) finder.castView(view, R.id.ar_street_headl3, "field 'mArStreetHeadl3'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl3, "field 'mArStreetContentl3'");
    target.mArStreetContentl3 = (ImageView) finder.castView(view, R.id.ar_street_contentl3, "field 'mArStreetContentl3'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl3, "field 'mArStreetFl3'");
    target.mArStreetFl3 = (FrameLayout) finder.castView(view, R.id.ar_street_fl3, "field 'mArStreetFl3'");
    // Triples 4 to 9 repeat the pattern unchanged. Adding a tenth would need three new fields on
    // the fragment, three ids in the layout, three lookups here and three matching null
    // assignments in unbind.
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl4, "field 'mArStreetHeadl4'");
    target.mArStreetHeadl4 = (CircleImageView) finder.castView(view, R.id.ar_street_headl4, "field 'mArStreetHeadl4'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl4, "field 'mArStreetContentl4'");
    target.mArStreetContentl4 = (ImageView) finder.castView(view, R.id.ar_street_contentl4, "field 'mArStreetContentl4'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl4, "field 'mArStreetFl4'");
    target.mArStreetFl4 = (FrameLayout) finder.castView(view, R.id.ar_street_fl4, "field 'mArStreetFl4'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl5, "field 'mArStreetHeadl5'");
    target.mArStreetHeadl5 = (CircleImageView) finder.castView(view, R.id.ar_street_headl5, "field 'mArStreetHeadl5'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl5, "field 'mArStreetContentl5'");
    target.mArStreetContentl5 = (ImageView) finder.castView(view, R.id.ar_street_contentl5, "field 'mArStreetContentl5'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl5, "field 'mArStreetFl5'");
    target.mArStreetFl5 = (FrameLayout) finder.castView(view, R.id.ar_street_fl5, "field 'mArStreetFl5'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl6, "field 'mArStreetHeadl6'");
    target.mArStreetHeadl6 = (CircleImageView) finder.castView(view, R.id.ar_street_headl6, "field 'mArStreetHeadl6'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl6, "field 'mArStreetContentl6'");
    target.mArStreetContentl6 = (ImageView) finder.castView(view, R.id.ar_street_contentl6, "field 'mArStreetContentl6'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl6, "field 'mArStreetFl6'");
    target.mArStreetFl6 = (FrameLayout) finder.castView(view, R.id.ar_street_fl6, "field 'mArStreetFl6'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl7, "field 'mArStreetHeadl7'");
    target.mArStreetHeadl7 = (CircleImageView) finder.castView(view, R.id.ar_street_headl7, "field 'mArStreetHeadl7'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl7, "field 'mArStreetContentl7'");
    target.mArStreetContentl7 = (ImageView) finder.castView(view, R.id.ar_street_contentl7, "field 'mArStreetContentl7'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl7, "field 'mArStreetFl7'");
    target.mArStreetFl7 = (FrameLayout) finder.castView(view, R.id.ar_street_fl7, "field 'mArStreetFl7'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl8, "field 'mArStreetHeadl8'");
    target.mArStreetHeadl8 = (CircleImageView) finder.castView(view, R.id.ar_street_headl8, "field 'mArStreetHeadl8'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl8, "field 'mArStreetContentl8'");
    target.mArStreetContentl8 = (ImageView) finder.castView(view, R.id.ar_street_contentl8, "field 'mArStreetContentl8'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl8, "field 'mArStreetFl8'");
    target.mArStreetFl8 = (FrameLayout) finder.castView(view, R.id.ar_street_fl8, "field 'mArStreetFl8'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_headl9, "field 'mArStreetHeadl9'");
    target.mArStreetHeadl9 = (CircleImageView) finder.castView(view, R.id.ar_street_headl9, "field 'mArStreetHeadl9'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_contentl9, "field 'mArStreetContentl9'");
    target.mArStreetContentl9 = (ImageView) finder.castView(view, R.id.ar_street_contentl9, "field 'mArStreetContentl9'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_fl9, "field 'mArStreetFl9'");
    target.mArStreetFl9 = (FrameLayout) finder.castView(view, R.id.ar_street_fl9, "field 'mArStreetFl9'");
    // The second run of nine triples uses ids without the l, for example ar_street_head1,
    // ar_street_content1 and ar_street_f1. ar_street_f1 and ar_street_fl1 are distinct ids bound
    // to distinct fields.
    view = (View) finder.findRequiredView(source, R.id.ar_street_head1, "field 'mArStreetHead1'");
    target.mArStreetHead1 = (CircleImageView) finder.castView(view, R.id.ar_street_head1, "field 'mArStreetHead1'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content1, "field 'mArStreetContent1'");
    target.mArStreetContent1 = (ImageView) finder.castView(view, R.id.ar_street_content1, "field 'mArStreetContent1'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f1, "field 'mArStreetF1'");
    target.mArStreetF1 = (FrameLayout) finder.castView(view, R.id.ar_street_f1, "field 'mArStreetF1'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_head2, "field 'mArStreetHead2'");
    target.mArStreetHead2 = (CircleImageView) finder.castView(view, R.id.ar_street_head2, "field 'mArStreetHead2'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content2, "field 'mArStreetContent2'");
    target.mArStreetContent2 = (ImageView) finder.castView(view, R.id.ar_street_content2, "field 'mArStreetContent2'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f2, "field 'mArStreetF2'");
    target.mArStreetF2 = (FrameLayout) finder.castView(view, R.id.ar_street_f2, "field 'mArStreetF2'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_head3, "field 'mArStreetHead3'");
    target.mArStreetHead3 = (CircleImageView) finder.castView(view, R.id.ar_street_head3, "field 'mArStreetHead3'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content3, "field 'mArStreetContent3'");
    target.mArStreetContent3 = (ImageView) finder.castView(view, R.id.ar_street_content3, "field 'mArStreetContent3'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f3, "field 'mArStreetF3'");
    target.mArStreetF3 = (FrameLayout) finder.castView(view, R.id.ar_street_f3, "field 'mArStreetF3'");
    // Each lookup is independent of the others, so the order within bind only decides which
    // missing id is reported first when several are absent.
    view = (View) finder.findRequiredView(source, R.id.ar_street_head4, "field 'mArStreetHead4'");
    target.mArStreetHead4 = (CircleImageView) finder.castView(view, R.id.ar_street_head4, "field 'mArStreetHead4'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content4, "field 'mArStreetContent4'");
    target.mArStreetContent4 = (ImageView) finder.castView(view, R.id.ar_street_content4, "field 'mArStreetContent4'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f4, "field 'mArStreetF4'");
    target.mArStreetF4 = (FrameLayout) finder.castView(view, R.id.ar_street_f4, "field 'mArStreetF4'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_head5, "field 'mArStreetHead5'");
    target.mArStreetHead5 = (CircleImageView) finder.castView(view, R.id.ar_street_head5, "field 'mArStreetHead5'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content5, "field 'mArStreetContent5'");
    target.mArStreetContent5 = (ImageView) finder.castView(view, R.id.ar_street_content5, "field 'mArStreetContent5'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f5, "field 'mArStreetF5'");
    target.mArStreetF5 = (FrameLayout) finder.castView(view, R.id.ar_street_f5, "field 'mArStreetF5'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_head6, "field 'mArStreetHead6'");
    target.mArStreetHead6 = (CircleImageView) finder.castView(view, R.id.ar_street_head6, "field 'mArStreetHead6'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content6, "field 'mArStreetContent6'");
    target.mArStreetContent6 = (ImageView) finder.castView(view, R.id.ar_street_content6, "field 'mArStreetContent6'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f6, "field 'mArStreetF6'");
    target.mArStreetF6 = (FrameLayout) finder.castView(view, R.id.ar_street_f6, "field 'mArStreetF6'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_head7, "field 'mArStreetHead7'");
    target.mArStreetHead7 = (CircleImageView) finder.castView(view, R.id.ar_street_head7, "field 'mArStreetHead7'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content7, "field 'mArStreetContent7'");
    target.mArStreetContent7 = (ImageView) finder.castView(view, R.id.ar_street_content7, "field 'mArStreetContent7'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f7, "field 'mArStreetF7'");
    target.mArStreetF7 = (FrameLayout) finder.castView(view, R.id.ar_street_f7, "field 'mArStreetF7'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_head8, "field 'mArStreetHead8'");
    target.mArStreetHead8 = (CircleImageView) finder.castView(view, R.id.ar_street_head8, "field 'mArStreetHead8'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content8, "field 'mArStreetContent8'");
    target.mArStreetContent8 = (ImageView) finder.castView(view, R.id.ar_street_content8, "field 'mArStreetContent8'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f8, "field 'mArStreetF8'");
    target.mArStreetF8 = (FrameLayout) finder.castView(view, R.id.ar_street_f8, "field 'mArStreetF8'");
    // This is the last triple. The two runs give 54 triple fields, which with the three text views
    // and the container below make 58.
    view = (View) finder.findRequiredView(source, R.id.ar_street_head9, "field 'mArStreetHead9'");
    target.mArStreetHead9 = (CircleImageView) finder.castView(view, R.id.ar_street_head9, "field 'mArStreetHead9'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_content9, "field 'mArStreetContent9'");
    target.mArStreetContent9 = (ImageView) finder.castView(view, R.id.ar_street_content9, "field 'mArStreetContent9'");
    view = (View) finder.findRequiredView(source, R.id.ar_street_f9, "field 'mArStreetF9'");
    target.mArStreetF9 = (FrameLayout) finder.castView(view, R.id.ar_street_f9, "field 'mArStreetF9'");
    // The street container is looked up last and cast to ExtendFrameLayout. A plain FrameLayout
    // under fl_street would fail this cast, even though the triple frames accept one.
    view = (View) finder.findRequiredView(source, R.id.fl_street, "field 'mFlStreet'");
    target.mFlStreet = (ExtendFrameLayout) finder.castView(view, R.id.fl_street, "field 'mFlStreet'");
  }

  /**
   * Releases every view reference that bind stored on the target. It only assigns fields, so
   * calling it twice, or before bind, just leaves them null.
   */
  @Override
  public void unbind(T target) {
    // The fields are nulled in the same order as the lookups in bind: the text views, then the
    // l-numbered triples, then the plain-numbered triples, then the container.
    target.mTvX = null;
    target.mTvY = null;
    target.mTvZ = null;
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
    // From here the second run is cleared. Each field written in bind has exactly one null
    // assignment in this method; a field added to bind but left out here would keep its view
    // reference.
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
    // The container is cleared last, mirroring its position in bind; after this line no field
    // written by bind still refers to a view.
    target.mFlStreet = null;
  }
}
