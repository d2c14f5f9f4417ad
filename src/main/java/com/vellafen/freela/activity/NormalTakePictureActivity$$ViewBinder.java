/*
 * Wires NormalTakePictureActivity's view fields to the views in its layout and releases them
 * again. bind does one lookup per field, finding the view by resource id in the source and casting
 * it to the field's declared type before assigning it. unbind sets the same fields back to null.
 * The lines follow the order of the activity's @Bind declarations, so adding or removing a field
 * there needs a matching pair of lines in bind and one line in unbind.
 */
package com.vellafen.freela.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.vellafen.freela.R;

/**
 * It writes the activity's package-private fields directly, so it must stay in the activity's
 * package; the type parameter lets it bind any subclass of that activity.
 */
public class NormalTakePictureActivity$$ViewBinder<T extends com.vellafen.freela.activity.NormalTakePictureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes binding fail with a
   * message naming the field instead of leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each value is held only until it is cast
    // and stored.
    View view;
    // The two buttons come first, then the crop option groups and their width and height inputs.
    view = finder.findRequiredView(source, R.id.btnPickByTake, "field 'btnPickByTake'");
    target.btnPickByTake = finder.castView(view, R.id.btnPickByTake, "field 'btnPickByTake'");
    view = finder.findRequiredView(source, R.id.btnPickBySelect, "field 'btnPickBySelect'");
    target.btnPickBySelect = finder.castView(view, R.id.btnPickBySelect, "field 'btnPickBySelect'");
    view = finder.findRequiredView(source, R.id.rbCropYes, "field 'rbCropYes'");
    target.rbCropYes = finder.castView(view, R.id.rbCropYes, "field 'rbCropYes'");
    // Each RadioGroup is bound after the radio button above it because the activity declares them
    // in that order; the order does not change the result.
    view = finder.findRequiredView(source, R.id.rgCrop, "field 'rgCrop'");
    target.rgCrop = finder.castView(view, R.id.rgCrop, "field 'rgCrop'");
    view = finder.findRequiredView(source, R.id.rbCropOwn, "field 'rbCropOwn'");
    target.rbCropOwn = finder.castView(view, R.id.rbCropOwn, "field 'rbCropOwn'");
    view = finder.findRequiredView(source, R.id.rgCropTool, "field 'rgCropTool'");
    target.rgCropTool = finder.castView(view, R.id.rgCropTool, "field 'rgCropTool'");
    view = finder.findRequiredView(source, R.id.rbAspect, "field 'rbAspect'");
    target.rbAspect = finder.castView(view, R.id.rbAspect, "field 'rbAspect'");
    view = finder.findRequiredView(source, R.id.rgCropSize, "field 'rgCropSize'");
    target.rgCropSize = finder.castView(view, R.id.rgCropSize, "field 'rgCropSize'");
    view = finder.findRequiredView(source, R.id.etCropWidth, "field 'etCropWidth'");
    target.etCropWidth = finder.castView(view, R.id.etCropWidth, "field 'etCropWidth'");
    view = finder.findRequiredView(source, R.id.etCropHeight, "field 'etCropHeight'");
    target.etCropHeight = finder.castView(view, R.id.etCropHeight, "field 'etCropHeight'");
    view = finder.findRequiredView(source, R.id.rbCompressWithOwn, "field 'rbCompressWithOwn'");
    target.rbCompressWithOwn = finder.castView(view, R.id.rbCompressWithOwn, "field 'rbCompressWithOwn'");
    view = finder.findRequiredView(source, R.id.rgCompressTool, "field 'rgCompressTool'");
    target.rgCompressTool = finder.castView(view, R.id.rgCompressTool, "field 'rgCompressTool'");
    view = finder.findRequiredView(source, R.id.rbCompressYes, "field 'rbCompressYes'");
    target.rbCompressYes = finder.castView(view, R.id.rbCompressYes, "field 'rbCompressYes'");
    view = finder.findRequiredView(source, R.id.rgCompress, "field 'rgCompress'");
    target.rgCompress = finder.castView(view, R.id.rgCompress, "field 'rgCompress'");
    view = finder.findRequiredView(source, R.id.rbShowYes, "field 'rbShowYes'");
    target.rbShowYes = finder.castView(view, R.id.rbShowYes, "field 'rbShowYes'");
    view = finder.findRequiredView(source, R.id.rgShowProgressBar, "field 'rgShowProgressBar'");
    target.rgShowProgressBar = finder.castView(view, R.id.rgShowProgressBar, "field 'rgShowProgressBar'");
    // The compression inputs for size and pixel width and height.
    view = finder.findRequiredView(source, R.id.etSize, "field 'etSize'");
    target.etSize = finder.castView(view, R.id.etSize, "field 'etSize'");
    view = finder.findRequiredView(source, R.id.etWidthPx, "field 'etWidthPx'");
    target.etWidthPx = finder.castView(view, R.id.etWidthPx, "field 'etWidthPx'");
    view = finder.findRequiredView(source, R.id.etHeightPx, "field 'etHeightPx'");
    target.etHeightPx = finder.castView(view, R.id.etHeightPx, "field 'etHeightPx'");
    view = finder.findRequiredView(source, R.id.rbPickWithOwn, "field 'rbPickWithOwn'");
    target.rbPickWithOwn = finder.castView(view, R.id.rbPickWithOwn, "field 'rbPickWithOwn'");
    view = finder.findRequiredView(source, R.id.rgPickTool, "field 'rgPickTool'");
    target.rgPickTool = finder.castView(view, R.id.rgPickTool, "field 'rgPickTool'");
    // The pick limit field, which the activity may fill from the "num" extra.
    view = finder.findRequiredView(source, R.id.etLimit, "field 'etLimit'");
    target.etLimit = finder.castView(view, R.id.etLimit, "field 'etLimit'");
    view = finder.findRequiredView(source, R.id.rbFile, "field 'rbFile'");
    target.rbFile = finder.castView(view, R.id.rbFile, "field 'rbFile'");
    view = finder.findRequiredView(source, R.id.rgFrom, "field 'rgFrom'");
    target.rgFrom = finder.castView(view, R.id.rgFrom, "field 'rgFrom'");
    view = finder.findRequiredView(source, R.id.rbCorrectYes, "field 'rbCorrectYes'");
    target.rbCorrectYes = finder.castView(view, R.id.rbCorrectYes, "field 'rbCorrectYes'");
    view = finder.findRequiredView(source, R.id.rgCorrectTool, "field 'rgCorrectTool'");
    target.rgCorrectTool = finder.castView(view, R.id.rgCorrectTool, "field 'rgCorrectTool'");
    view = finder.findRequiredView(source, R.id.rbRawYes, "field 'rbRawYes'");
    target.rbRawYes = finder.castView(view, R.id.rbRawYes, "field 'rbRawYes'");
    view = finder.findRequiredView(source, R.id.rgRawFile, "field 'rgRawFile'");
    target.rgRawFile = finder.castView(view, R.id.rgRawFile, "field 'rgRawFile'");
    // rbCropNo is declared last in the activity, apart from the other crop options, so it is bound
    // last.
    view = finder.findRequiredView(source, R.id.rbCropNo, "field 'rbCropNo'");
    target.rbCropNo = finder.castView(view, R.id.rbCropNo, "field 'rbCropNo'");
  }

  /**
   * Clears every field set in bind, in the same order, so the target holds no views afterwards; it
   * does no lookups and cannot fail on a missing view.
   */
  @Override public void unbind(T target) {
    target.btnPickByTake = null;
    target.btnPickBySelect = null;
    target.rbCropYes = null;
    target.rgCrop = null;
    target.rbCropOwn = null;
    target.rgCropTool = null;
    target.rbAspect = null;
    target.rgCropSize = null;
    target.etCropWidth = null;
    target.etCropHeight = null;
    target.rbCompressWithOwn = null;
    target.rgCompressTool = null;
    target.rbCompressYes = null;
    target.rgCompress = null;
    target.rbShowYes = null;
    target.rgShowProgressBar = null;
    target.etSize = null;
    target.etWidthPx = null;
    target.etHeightPx = null;
    target.rbPickWithOwn = null;
    target.rgPickTool = null;
    target.etLimit = null;
    target.rbFile = null;
    target.rgFrom = null;
    target.rbCorrectYes = null;
    target.rgCorrectTool = null;
    target.rbRawYes = null;
    target.rgRawFile = null;
    // The last field cleared matches the last field bound; a field left out here would keep its
    // view after unbinding.
    target.rbCropNo = null;
  }
}
