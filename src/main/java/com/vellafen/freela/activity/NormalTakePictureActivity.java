/*
 * Lets the user take or pick photos through the TakePhoto library and returns the chosen images to
 * the caller. onCreate binds the option controls, presets some of them from the "page", "type" and
 * "num" extras, and then creates CustomHelper over the same content view. Clicks go to that helper
 * together with the library's TakePhoto object. A successful take returns the image list under
 * "images" with result code 20 and closes the screen, while cancel and failure only run the
 * parent's handling.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.vellafen.freela.R;
import com.vellafen.freela.util.CustomHelper;
import com.vellafen.freela.util.StringUtils;

import java.util.ArrayList;

public class NormalTakePictureActivity extends TakePhotoActivity {

  @Bind(R.id.btnPickByTake) Button btnPickByTake;
  @Bind(R.id.btnPickBySelect) Button btnPickBySelect;

  @Bind(R.id.rbCropYes) RadioButton rbCropYes;
  @Bind(R.id.rgCrop) RadioGroup rgCrop;
  @Bind(R.id.rbCropOwn) RadioButton rbCropOwn;
  @Bind(R.id.rgCropTool) RadioGroup rgCropTool;
  @Bind(R.id.rbAspect) RadioButton rbAspect;
  @Bind(R.id.rgCropSize) RadioGroup rgCropSize;
  @Bind(R.id.etCropWidth) EditText etCropWidth;
  @Bind(R.id.etCropHeight) EditText etCropHeight;
  @Bind(R.id.rbCompressWithOwn) RadioButton rbCompressWithOwn;
  @Bind(R.id.rgCompressTool) RadioGroup rgCompressTool;
  @Bind(R.id.rbCompressYes) RadioButton rbCompressYes;
  @Bind(R.id.rgCompress) RadioGroup rgCompress;
  @Bind(R.id.rbShowYes) RadioButton rbShowYes;
  @Bind(R.id.rgShowProgressBar) RadioGroup rgShowProgressBar;
  @Bind(R.id.etSize) EditText etSize;
  @Bind(R.id.etWidthPx) EditText etWidthPx;
  @Bind(R.id.etHeightPx) EditText etHeightPx;
  @Bind(R.id.rbPickWithOwn) RadioButton rbPickWithOwn;
  @Bind(R.id.rgPickTool) RadioGroup rgPickTool;
  @Bind(R.id.etLimit) EditText etLimit;
  @Bind(R.id.rbFile) RadioButton rbFile;
  @Bind(R.id.rgFrom) RadioGroup rgFrom;
  @Bind(R.id.rbCorrectYes) RadioButton rbCorrectYes;
  @Bind(R.id.rgCorrectTool) RadioGroup rgCorrectTool;
  @Bind(R.id.rbRawYes) RadioButton rbRawYes;
  @Bind(R.id.rgRawFile) RadioGroup rgRawFile;
  @Bind(R.id.rbCropNo) RadioButton rbCropNo;



  private CustomHelper customHelper;
  /**
   * pageType, pictureType and num come from intent extras and are null when absent.
   */
  private String pageType;
  private String pictureType;
  private String num;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Inflated into a variable rather than set by id, so the same view can later be passed to
    // CustomHelper.
    View contentView= LayoutInflater.from(this).inflate(R.layout.activity_normal_take_picture, null);
    setContentView(contentView);
    ButterKnife.bind(this);
    if(getIntent()!=null){
      pageType=getIntent().getStringExtra("page");
      pictureType=getIntent().getStringExtra("type");
      num =getIntent().getStringExtra("num");
      // Presets apply only when the page is "publishsimple"; any other page, or a blank type,
      // leaves the layout defaults.
      if(StringUtils.isNotBlank(pageType)&&pageType.equals("publishsimple")){
        if(StringUtils.isNotBlank(pictureType)&&pictureType.equals("suolue")){
          // Unchecking first makes the following check a real state change even if the layout
          // already checked it, since a CompoundButton notifies listeners only when its state
          // changes.
          rbCropYes.setChecked(false);
          rbCropYes.setChecked(true);
          // For "suolue" the crop size fields are set to 720 by 720.
          etCropWidth.setText("720");
          etCropHeight.setText("720");
        }else if(StringUtils.isNotBlank(pictureType)&&pictureType.equals("xiangqing")){
          rbCropYes.setChecked(false);
          rbCropYes.setChecked(true);
        }else if(StringUtils.isNotBlank(pictureType)&&pictureType.equals("lunbo")){
          rbCropYes.setChecked(false);
          rbCropYes.setChecked(true);
          // For "lunbo" the limit is the raw "num" text, for example "5"; a blank num keeps the
          // layout's limit.
          if(StringUtils.isNotBlank(num)){
            etLimit.setText(num);
          }
        }
      }
    }

    // Created last, after the presets above; onClick relies on it, so it must exist before any
    // click is handled.
    customHelper = CustomHelper.of(contentView);
  }


  public void onClick(View view) {
    customHelper.onClick(view, getTakePhoto());
  }

  @Override public void takeCancel() {
    super.takeCancel();
  }

  @Override public void takeFail(TResult result, String msg) {
    super.takeFail(result, msg);
  }

  @Override public void takeSuccess(TResult result) {
    super.takeSuccess(result);
    showImg(result.getImages());
  }

  /**
   * The list is passed whole under "images", and the caller receives code 20 rather than
   * RESULT_OK.
   */
  private void showImg(ArrayList<TImage> images) {
    Intent intent=new Intent();
    intent.putExtra("images",images);
    setResult(20,intent);
    finish();
  }


}
