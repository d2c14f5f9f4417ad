/*
 * Drives the first page of publishing an activity: it restores a draft Topic from the ACache key
 * "publishTopic" and lets the user edit a title, a rich-text description, a price, an address, an
 * explanation, a cover image, detail images and application-limit tags. onCreate runs initView,
 * setClick, initData and setData in that order, because setData and the network callbacks rely on
 * the cached topic and on the two grid adapters that initData builds. Picked images come back
 * through onActivityResult, where they are scaled, rotated and saved to files. upLoadXiangQingtu
 * then uploads those files one after another. The type field records which picker was opened and
 * steers both the result handling and the upload callback. Leaving by back, or moving on with
 * goNext, stores the Topic under the same cache key before the next screen opens.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jph.takephoto.model.TImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ApplicationLimitsAdapter;
import com.vellafen.freela.adapter.GridViewShowImageAdapter;
import com.vellafen.freela.model.ApplicationLimitsTag;
import com.vellafen.freela.model.Attach;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.tools.ImageCompress;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.ClickUtil;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.SoftKeyboardUtil;
import com.vellafen.freela.util.SoftKeyboardUtil.OnSoftKeyboardChangeListener;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.MygGridView;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布活动第一页
 *
 */
public class PublishSimpleActivity extends BaseActivity implements OnClickListener,OnItemClickListener,OnItemLongClickListener{

	/**
	 * 地址选择界面
	 */
	private static final int ADDRESS_REQUEST_CODE = 3;

	/**
	 * 话题说明界面
	 */
	private static final int TOPIC_EXPLAIN = 5;
	
	/**
	 * Rich-text editor for the activity details; setIntentData copies its HTML into the topic and
	 * goNext refuses to continue while it is empty.
	 */
	private RichEditor  mEditor;

	private ImageButton action_color;
	private EditText   publish_edt_topictheme;//活动名称
	private EditText   editText1;//价值
	private EditText   editText2;//字段标签
	
	private MygGridView  publish_gd_limits;//应用限制列表
	private GridView  noScrollgridview;

	private TextView   publis_tv_topicaddress;//活动地址
	private TextView   publish_tv_marketvalue;//价值


	private ImageView  publish_img_thumbnail;//缩略图
	private LinearLayout   publish_simple_ll_reach;
	private LinearLayout   publish_ll_shiyongshuoming;
	private LinearLayout   publishsimple_ll_nextstep;
	private LinearLayout   public_layout_switchColor;
	private LinearLayout   publish_ll_marketvalue;
	private LinearLayout   publish_ll_topicadress;
	private LinearLayout   publish_ll_thumbnail;

	private ImageView  regiser_back;

	private TextView   register_biaoti;

	/**
	 * Draft being edited. initData loads it from the cache; the network callbacks fill it; the
	 * back and next paths store it again under "publishTopic".
	 */
	private Topic      topic;


	/**
	 * 缩略图上传路径
	 */
	private String     suoluetuUrl;

	/**
	 * 图片类型：按活动类型为1/2/3，详情图为4
	 */
	private int        picType;
	private ACache     myACache;
	private CustomDialog infoDialog;
	private CustomProgressDialog loadingDialog;

	    private Bitmap bitmap = null;

	private String     randnumber;
	/**
	 * Which picker was opened last: 1 cover, 2 image inside the editor, 3 detail images. It is set
	 * before the picker starts and read later in onActivityResult and in the upload callback, so
	 * it must not change while an upload chain is running.
	 */
	private int        type=1;
	private String     topicExplain;
	private boolean    ifPublishAgain=false;
	private boolean    ifHasPoint=false;
	/**
	 * Recomputed on every tap of the limits grid from the count of user-added tags; no new tag is
	 * allowed once there are four.
	 */
	private boolean    ifCanAdd=true;//是否可以添加标签(小于4可添加)	

	//广告详情图
	private List<Attach>   listImages;

	/**
	 * Static, so it outlives a single page; initData clears it so that a new page starts only with
	 * what getTopicsLimits puts back.
	 */
	public static  ArrayList<ApplicationLimitsTag>  limitTags=new ArrayList<ApplicationLimitsTag>();//应用限制数据源

	public static  List<String>  limits=new ArrayList<String>();

	/**
	 * Static so that the static deleteTag can reach it without an instance; it always refers to
	 * the adapter built by the most recent initData.
	 */
	private static  ApplicationLimitsAdapter limitAdapter=null;//应用限制适配器

	private String   topicSuoLueTu;

	private String   tuwen;

	private GridViewShowImageAdapter  gridViewAdapter;

	/**
	 * One flag shared by both grids, so a long press on either grid toggles delete mode relative
	 * to the last toggle made on the other.
	 */
	private boolean isShowDelete;//是否正在删除图片标记

	private Bitmap bm1;

	//拍照或者本地选择保存路径
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.png";
	private static final String IMAGETEXT_FILENAME = "imagetext.png";
	private static final String THINMBNAIL_FILENAME = "thumbnail.png";
	/**
	 * Parsed once from the constant path and never reassigned here; startPhotoZoom passes it to
	 * the crop intent as the output location.
	 */
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);//The Uri to store the big bitmap 
	private ArrayList<TImage>  images;

/******************应用限制标签数据******************/
	private boolean ifCunZai;
	private String[] applicationLimits;
	private JSONObject jsApplicationLimit;
	private String getApplicationLimits;
	private int height;
	private ApplicationLimitsTag tag;

	private LinearLayout publish_simple_ll_reacheditor;
	/**
	 * 1 while the rich editor has focus and 0 otherwise; the soft-keyboard listener reads it to
	 * decide whether the formatting toolbar may show.
	 */
	private int softState=0;
	private boolean ifExit=false;
	private Bitmap bm = null;
	private Bitmap newbitmap;
	private File file;

	/**
	 * Compressed paths of the detail images picked in the last type 3 selection, consumed by
	 * setMyIcon(3).
	 */
	private List<String> path;
	/**
	 * Files to upload, in order; upLoadXiangQingtu reads them by index, so it must be filled
	 * before the chain starts at 0.
	 */
	private List<File> imagesFiles;
	private String  thhumbnailPath;
	private String  token;
	private String  userid;
	private String  suoluetuPath;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View views = getLayoutInflater().inflate(
				R.layout.activity_publish_simple, null);
		setContentView(views);

		SysApplication.getInstance().addActivity1(this);

		// initView must run before setClick, and initData must run before setData: setData reads
		// topic, gridViewAdapter and limitAdapter, which only initData creates.
		initView();
		setClick();
		initData();
		setData();

	}
	/**
	 * 初始化控件
	 */
	public void initView(){
		publish_simple_ll_reach=(LinearLayout)$(R.id.publish_simple_ll_reach);
		publish_simple_ll_reacheditor=(LinearLayout)$(R.id.publish_simple_ll_reacheditor);
		publish_ll_shiyongshuoming=(LinearLayout)$(R.id.publish_ll_shiyongshuoming);
		publishsimple_ll_nextstep=(LinearLayout)$(R.id.publishsimple_ll_nextstep);
		public_layout_switchColor=(LinearLayout)$(R.id.public_layout_switchColor);
		publish_tv_marketvalue=(TextView)$(R.id.publish_tv_marketvalue);
		publish_ll_marketvalue=(LinearLayout)$(R.id.publish_ll_marketvalue);
		publish_ll_topicadress=(LinearLayout)$(R.id.publish_ll_topicadress);
		publis_tv_topicaddress=(TextView)$(R.id.publis_tv_topicaddress);
		publish_edt_topictheme=(EditText)$(R.id.publish_edt_topictheme);
		publish_img_thumbnail=(ImageView)$(R.id.publish_img_thumbnail);
		publish_ll_thumbnail=(LinearLayout)$(R.id.publish_ll_thumbnail);
		publish_gd_limits=(MygGridView)$(R.id.publish_gd_limits);
		action_color=(ImageButton)$(R.id.action_color);
		noScrollgridview=(GridView)$(R.id.noScrollgridview);

		mEditor=(RichEditor)$(R.id.publish_edt_topiccontent);
		register_biaoti=(TextView)$(R.id.register_biaoti);
		regiser_back=(ImageView)$(R.id.regiser_back);
		// On every keyboard change the toolbar's margins are reset to zero. The toolbar is shown
		// only when the editor has focus (softState 1) and the keyboard is visible; in every other
		// case the toolbar and the colour picker are hidden.
		SoftKeyboardUtil.observeSoftKeyboard(PublishSimpleActivity.this, new OnSoftKeyboardChangeListener() {
			

			//第二个参数  为true 键盘处于显示状态
			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				height=softKeybardHeight;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) publish_simple_ll_reach.getLayoutParams();
				params.setMargins(0, 0, 0, 0);       
				publish_simple_ll_reach.setLayoutParams(params);
				if(softState==1){//表示文本编辑器获得焦点
					if(visible){//键盘盘弹出
						ifExit=visible;
						publish_simple_ll_reach.setVisibility(View.VISIBLE);			                                            
					 }else{//隐藏
						 publish_simple_ll_reach.setVisibility(View.GONE);
						 public_layout_switchColor.setVisibility(View.GONE);
					 }
				}else{//未获得焦点，一直处于隐藏状态
					publish_simple_ll_reach.setVisibility(View.GONE);
					public_layout_switchColor.setVisibility(View.GONE);
				}
			}
		});

		// Focusing the title field resets softState to 0 and hides both toolbars at once, without
		// waiting for the next keyboard event.
		publish_edt_topictheme.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	           if(hasFocus){
	        	softState=0;
	        	publish_simple_ll_reach.setVisibility(View.GONE);
				public_layout_switchColor.setVisibility(View.GONE);
	           }
	           
			}
		});

	}

	/**
	 * 设置点击事件
	 */
	public void setClick(){
		publish_ll_shiyongshuoming.setOnClickListener(this);
		publishsimple_ll_nextstep.setOnClickListener(this);
		publish_gd_limits.setOnItemLongClickListener(this);
		noScrollgridview.setOnItemLongClickListener(this);
		publish_ll_marketvalue.setOnClickListener(this);
		publish_ll_topicadress.setOnClickListener(this);
		publish_gd_limits.setOnItemClickListener(this);
		publish_img_thumbnail.setOnClickListener(this);
		noScrollgridview.setOnItemClickListener(this);
		regiser_back.setOnClickListener(this);

	}
	/**
	 * 初始化缓存、应用限制标签和上传广告详情图网格
	 */
	public void initData(){
		initWenBianQi();
		// The cache must be fetched before the draft is read from it on the next lines.
		PublishSimpleActivity.this.myACache = ACache.get(PublishSimpleActivity.this);
		register_biaoti.setText("发布");

		// A draft left by an earlier visit is resumed; otherwise the page starts with an empty
		// Topic.
		if(PublishSimpleActivity.this.myACache.getAsObject("publishTopic")!=null){
			topic=(Topic)PublishSimpleActivity.this.myACache.getAsObject("publishTopic");
		}else{
			topic=new Topic();
		}

        //初始化universal-image-loader
		SysApplication.initImageLoader(PublishSimpleActivity.this);
		listImages=new ArrayList<Attach>();
		path=new ArrayList<String>();

		// Clearing the static list drops tags from a previous page before getTopicsLimits refills
		// it.
		limitTags.clear();
		limitAdapter=new ApplicationLimitsAdapter(PublishSimpleActivity.this);
		// The tag with key "addtag" is the cell that opens the add dialog; onItemClick recognises
		// it by this key, not by its position.
		ApplicationLimitsTag tag=new ApplicationLimitsTag("addtag","  +  ",false,1);
		
		publish_gd_limits.setAdapter(limitAdapter);
		limitAdapter.appendData(tag,true);

		gridViewAdapter=new GridViewShowImageAdapter(PublishSimpleActivity.this, 2);
		noScrollgridview.setAdapter(gridViewAdapter);//绑定适配器
		// The one entry appended here is the add-image cell. Other code treats the last item of
		// this adapter as that cell: onItemClick checks size()-1, setIntentData skips it, and
		// goNext needs a size above 1.
		gridViewAdapter.appendData("drawable://2130838172",true);

		imagesFiles=new ArrayList<File>();


	}
	public void setData(){
		// The default cover stays until setPublishData or an upload replaces it.
		publish_img_thumbnail.setImageResource(R.drawable.publish_img_topicthmails);
		getTopicsLimits();
		// When the id string is blank, the picture list is requested first and that request's
		// callbacks call setPublishData; otherwise the form is filled straight from the draft.
		if(StringUtils.isBlank(""+topic.getTopicId())){
			getPublishImgs();
		}else{
			setPublishData();//回填
		}
	}
	/**
	 * 获取发广告图片信息
	 */
	public void getPublishImgs(){
		String getMark="https://www.publisher.example/app/publishs!getTopicPic.action?";
		RequestParams params =new RequestParams();
		params.put("topic.topicId", ""+topic.getTopicId());

		// Both the success path and the error path end in setPublishData, so the form is filled
		// whether or not the pictures arrive; only a response with success false leaves it
		// unfilled.
		IRequest.post(PublishSimpleActivity.this, getMark, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("图片信息", json);
				boolean picbool=JSONUtils.getBoolean(json, "success", false);
				if(picbool){
					JSONArray jsonArray=JSONUtils.getJSONArray(json, "data",null);
					// With an empty array no attachments are shown, but the form is still filled
					// below.
					if(jsonArray.length()>0){
					for(int attachIndex=0;attachIndex<jsonArray.length();attachIndex++){
						JSONObject attachJson=JSONUtils.getJSONObject(jsonArray,attachIndex,null);
						Attach attach=JSON.parseObject(attachJson.toString(), Attach.class);
						listImages.add(attach);
					}
					setPublishImgs();
					}
					setPublishData();
				}

			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PublishSimpleActivity.this, R.string.network_fuwuqiyichang);
				setPublishData();
			}
		});
	}
	/**
	 * 设置发布的图片信息
	 */
	private ArrayList<String> list;
	public void setPublishImgs(){
		list=new ArrayList<String>();
		for(int i=0;i<listImages.size();i++){

			Attach attach=listImages.get(i);
			// Business type 2 marks a detail image; its URL goes to the grid.
			if(attach.getBusinesstype()==2){//详情图
				list.add(attach.getUrl());
			}
			// Business type 1 marks the thumbnail; its file name goes into the topic and its URL
			// into topicSuoLueTu.
			if(listImages.get(i).getBusinesstype()==1){//缩略图
				 topic.setThumbnail(attach.getFilename());
				 topicSuoLueTu=attach.getUrl();		                                                         
			}
			// The grid is updated once, after the last attachment, with every collected detail
			// URL; an empty listImages therefore adds nothing.
			if(i==listImages.size()-1){
				gridViewAdapter.addendDataTop(list, false);
				gridViewAdapter.notifyDataSetChanged();
			}

		}

	}
	public void initWenBianQi(){
		// The editor starts at a fixed height and font, in the same gray (#a6a6a6) that the colour
		// buttons switch back to.
		mEditor.setEditorHeight(200);
        mEditor.setEditorFontSize(16);
        mEditor.setEditorFontColor(Color.parseColor("#a6a6a6"));
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("对活动编辑并进行说明");
        // softState follows the editor's focus, which the keyboard listener in initView relies on.
        mEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					softState=1;
				}else{
					softState=0;
				}
				
			}
		});
        
        // Each toolbar action applies its command to the editor and then asks the input method to
        // show the keyboard for the editor again.
        findViewById(R.id.action_bold).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setBold();
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        findViewById(R.id.action_italic).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setItalic();
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        // type 2 makes onActivityResult treat the picked image as an editor image. Request code
        // 100 is shared by all three pickers, so type is the only thing that tells them apart.
        findViewById(R.id.action_img).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	//首先获得焦点，
            	mEditor.requestFocus();
            	type=2;
            	Intent it1=new Intent(PublishSimpleActivity.this,NormalTakePictureActivity.class);
            	it1.putExtra("page", "publishsimple");
            	it1.putExtra("type", "xiangqing");
            	startActivityForResult(it1, 100);
            	
            }
        });
        findViewById(R.id.action_color).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the colour row is shown here; a colour is applied only when one of the
				// colour buttons below is tapped.
				public_layout_switchColor.setVisibility(View.VISIBLE);
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
			}
		});
    
        // Each colour button keeps its own isChanged toggle: the first tap applies the colour, the
        // second reverts to gray #a6a6a6, and the third applies the colour again. Example: tap
        // red, then blue; red's toggle stays true, so the next red tap reverts to gray.
        findViewById(R.id.action_color_red).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;
            @Override
            public void onClick(View v) {
            	 InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                 imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            	public_layout_switchColor.setVisibility(View.GONE);
            	action_color.setImageResource(R.drawable.public_color_red);
                mEditor.setTextColor(Color.parseColor(isChanged ? "#a6a6a6" : "#EB4F38"));
                isChanged = !isChanged;
            }
        });


        findViewById(R.id.action_color_blue).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;
            @Override
            public void onClick(View v) {
            	 InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                 imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            	public_layout_switchColor.setVisibility(View.GONE);
            	action_color.setImageResource(R.drawable.public_a_blue);
                mEditor.setTextColor(Color.parseColor(isChanged ? "#a6a6a6" : "#56ABE4"));
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_color_orange).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;
            @Override
            public void onClick(View v) {
            	 InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                 imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            	public_layout_switchColor.setVisibility(View.GONE);
            	action_color.setImageResource(R.drawable.public_a_yellow);
                mEditor.setTextColor(Color.parseColor(isChanged ? "#a6a6a6" : "#EA8010"));
                isChanged = !isChanged;
            }
        });
        
        findViewById(R.id.action_color_green).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;
            @Override
            public void onClick(View v) {
            	 InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                 imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            	public_layout_switchColor.setVisibility(View.GONE);
            	action_color.setImageResource(R.drawable.public_a_green);
                mEditor.setTextColor(Color.parseColor(isChanged ? "#a6a6a6" : "#00BB9C"));
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_color_black).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;
            @Override
            public void onClick(View v) {
            	 InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                 imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            	public_layout_switchColor.setVisibility(View.GONE);
            	action_color.setImageResource(R.drawable.public_a_black);
                // Both branches give the same gray, so this button always sets #a6a6a6 whatever
                // its toggle says.
                mEditor.setTextColor(Color.parseColor(isChanged ? "#a6a6a6" : "#a6a6a6"));
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_alinleft).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setAlignLeft();
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        findViewById(R.id.action_alincenter).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setAlignCenter();
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        findViewById(R.id.action_alinright).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setAlignRight();
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        // The h1, h2 and h3 buttons pass heading levels 5, 4 and 1 to the editor.
        findViewById(R.id.action_font_h1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setHeading(5);
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        findViewById(R.id.action_font_h2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setHeading(4);
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });

        findViewById(R.id.action_font_h3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditor.setHeading(1);
                InputMethodManager imm=(InputMethodManager)PublishSimpleActivity.this.getSystemService((Context.INPUT_METHOD_SERVICE));  
                imm.showSoftInput(mEditor, InputMethodManager.SHOW_FORCED);
            }
        });
	}

	/**
	 * 设置数据（回填）
	 */
	public void setPublishData(){
		// Restores every stored field into the form. Blank address, price, details and thumbnail
		// keep the layout defaults.
		if(topic!=null){
			publish_edt_topictheme.setText(topic.getTopicTheme());
			if(!StringUtils.isBlank(topic.getAddress())){
				publis_tv_topicaddress.setText(topic.getAddress());
			}
			if(!StringUtils.isBlank(""+topic.getTopicPrice())&&topic.getTopicPrice()!=null){
				publish_tv_marketvalue.setText(""+topic.getTopicPrice());
			}
			topicExplain=topic.getTopicExplain();
			if(!StringUtils.isBlank(topic.getDetails())){
				mEditor.setHtml(topic.getDetails());
			}
			// Maps the topic type to the upload picType: FREE 1, COUPON 2, PERSONAL 3. Any other
			// type leaves picType unchanged.
			if(StringUtils.isEquals("FREE", topic.getTopicType())){
				picType=1;
			}else if(StringUtils.isEquals("COUPON", topic.getTopicType())){
				picType=2;
			}else if(StringUtils.isEquals("PERSONAL", topic.getTopicType())){
				picType=3;
			}

			if(!StringUtils.isBlank(topic.getThumbnail())){
				topic.getThumbnail().lastIndexOf("_");
				// A stored thumbnail is taken as a path on the publisher host unless it already
				// contains "http", in which case it is used as the full URL.
				String imageUrl="http://www.publisher.example"+topic.getThumbnail();
				if(topic.getThumbnail().contains("http")){
					imageUrl=topic.getThumbnail();
				}                    
				ImageLoader.getInstance().displayImage(imageUrl, publish_img_thumbnail,SysApplication.initoptions());
			}

			// The stored detail-chart string is split back into a URL list and handed to the grid
			// adapter.
			if (!StringUtils.isBlank(topic.getDetailchart())) {
				ArrayList<String>  list=new ArrayList<String>();
				ArrayList<String>  topicDetailChart=(ArrayList<String>) StringUtils.stringToShuZu3(topic.getDetailchart());
				gridViewAdapter.addendDataTop(topicDetailChart, false);
				gridViewAdapter.notifyDataSetChanged();
			}		
		}
	}
	/**
	 * 把填写的内容存入话题，传到下一级
	 */
	public void setIntentData(){
		// Only non-blank inputs overwrite the topic, so clearing a field on this page keeps the
		// value the draft already had.
		if(!StringUtils.isBlank(publish_edt_topictheme.getText().toString())){
			topic.setTopicTheme(publish_edt_topictheme.getText().toString());
		}
		if(!StringUtils.isBlank(mEditor.getHtml())){
			topic.setDetails(mEditor.getHtml());
		}
		if(!StringUtils.isBlank(publish_tv_marketvalue.getText().toString())){
			topic.setTopicPrice(publish_tv_marketvalue.getText().toString());
		}
		if(!StringUtils.isBlank(topicExplain)){
			topic.setTopicExplain(topicExplain);
		}
		if (!StringUtils.isBlank(StringUtils.shuzuToString(gridViewAdapter.getAdapterData()))) {
			List<String>  detail=new ArrayList<String>();
			// The loop stops before the last item so that the add-image cell is not saved.
			// Example: data [a, b, add] has size 3, so i runs over 0 and 1 and the saved string is
			// built from a and b.
			for(int i=0;i<gridViewAdapter.getAdapterData().size()-1;i++){
			detail.add(gridViewAdapter.getAdapterData().get(i));
			}
			topic.setDetailchart(StringUtils.shuzuToString(detail));
		}
	}

	@Override
	public void onClick(View v) {
		
		// A second tap inside the fast-click window triggers nothing and shows a toast instead.
		if (!ClickUtil.isFastDoubleClick()) {
		switch (v.getId()) {
		case R.id.publish_img_thumbnail://封面
			// type 1 makes onActivityResult handle the result as the cover and later makes the
			// upload callback update the thumbnail.
			type=1;
			Intent it=new Intent(this,NormalTakePictureActivity.class);
			it.putExtra("page", "publishsimple");
			it.putExtra("type", "suolue");
			startActivityForResult(it,100);
			break;

		case R.id.publish_ll_topicadress:
			Intent intent=new Intent(this,POIKeySearchActivity.class);
			// The current address text is passed on so the search page can start from it; the
			// result arrives with request code 3.
			intent.putExtra("address", publis_tv_topicaddress.getText().toString());
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);

			break;
		case R.id.publish_ll_marketvalue:
			// Builds a new input dialog on every tap; editText1 and priceDialog always point at
			// the latest one.
			priceDialog=  DialogUtils.getMyInputDialog(PublishSimpleActivity.this, "设置市面价值");
			editText1=(EditText)priceDialog.getEditText();
			// Returning true for the Enter key consumes it, so Enter does not act in the price
			// field.
			editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 如果按下的是回车键
						return true;
					} // 默认返回值
					return false;
				}
			});
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			editText1.addTextChangedListener(new TextWatcher() {
				private boolean isChanged = false;  
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void onTextChanged(CharSequence s, int start, int before, int count) {                                         
					// With a decimal point the cap is 8 characters and at most two decimals are
					// kept. Example: "12.345": the point is at 2, 6-1-2 = 3 > 2, so the text is
					// cut to subSequence(0, 5), "12.34". Without a point the cap is 6 digits.
					if(s.toString().contains(".")){
						editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//小数点后只能输入两位
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
							// setText fires this watcher again with the shortened text, which then
							// passes the checks.
							editText1.setText(s);
							editText1.setSelection(s.length());
						}
					}else{
						editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//整数为最多输入6位
					}				   
					// A lone "." becomes "0." and the cursor moves to the end, after the point.
					if(s.toString().trim().substring(0).equals(".")){
						s = "0" + s;
						editText1.setText(s);
						editText1.setSelection(2);
					}
					// A leading zero followed by anything other than a point is reduced to "0".
					// Example: "05" becomes "0", while "0.5" is kept.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							editText1.setText(s.subSequence(0, 1));
							editText1.setSelection(1);
							return;
						}
					}
				}
				public void afterTextChanged(Editable s) {}
			});
			priceDialog.setOnPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty field clears the shown price. A positive number is shown. Zero,
					// such as "0" or "0.", shows a toast and keeps the dialog open.
					if(StringUtils.isBlank(editText1.getText().toString())){
						publish_tv_marketvalue.setText("");
						priceDialog.dismiss();
					}else{
						if(Double.parseDouble(editText1.getText().toString())>0){
							publish_tv_marketvalue.setText(editText1.getText().toString());
							priceDialog.dismiss();
						}else{
							ToastUtils.show(PublishSimpleActivity.this, R.string.publish_simple_tishi4);
						}
					}
				}
			});
			priceDialog.setOnNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					priceDialog.dismiss();
				}
			});
			break;	

		case R.id.publish_ll_shiyongshuoming:
				Intent it1 = new Intent(PublishSimpleActivity.this,
						OneWordDesActivity.class);
				Bundle bun1 = new Bundle();
				// Type "2" and the current explanation go to the one-line description page; its
				// text returns under request code 5.
				bun1.putString("type", "2");
				bun1.putString("topicExplain",topicExplain);
				it1.putExtras(bun1);
				startActivityForResult(it1, TOPIC_EXPLAIN);
			break;
		case R.id.publishsimple_ll_nextstep://下一步
			goNext();
			break;

		case R.id.regiser_back:
			// Back saves the tags and fields, replaces the cached draft and returns to template
			// selection; onKeyDown repeats the same steps for the hardware back key.
			setIntentData();
			uploadTags();
			PublishSimpleActivity.this.myACache.remove("publishTopic");
			PublishSimpleActivity.this.myACache.put("publishTopic", topic);
			openActivity(PublishSelectTemplate.class);
			finish();

			break;

		default:
			break;
		}
		}else{
			ToastUtils.show(PublishSimpleActivity.this, R.string.frogetpass_tishi3);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 with request code 100 means the picker returned a list of TImage under
		// "images"; the branch taken depends on type.
		if(requestCode==100&&resultCode==20){
			images=(ArrayList<TImage>) data.getSerializableExtra("images");
		
			try{
			if(images!=null&&images.size()>0){
			if(type==2){//图文编辑

				
				bitmap=BitmapFactory.decodeFile(images.get(0).getCompressPath());
            //首先保存图片
            
				String tuwenData=FileUtil.saveFile(PublishSimpleActivity.this, TimeUtils.getStringToday()+"tuwen.png", bitmap);
                // The height-to-width ratio is taken from the decoded image before any scaling.
                // Example: 1080 by 1920 gives 1920/1080 ≈ 1.78.
                float   kuanGaoBi=(float)bitmap.getHeight() / (float)bitmap.getWidth();
                int degree=BitmapUtils.getBitmapDegree(images.get(0).getCompressPath());
                
                // Images up to 960 pixels on both sides are kept as they are; larger ones go
                // through ImageCompress.ratio with 960 by 960.
                if(bitmap.getWidth()<=960&&bitmap.getHeight()<=960){
                	bm1=bitmap;
                }else{
                	bm1=ImageCompress.ratio(bitmap, 960, 960);
                }
                
                // The rotation read from the compressed file is applied so that the uploaded
                // picture stands upright.
                newbitmap=BitmapUtils.rotateBitmapByDegree(bm1, degree);
                // tuwen holds the path of the scaled and rotated copy; upLoadTuwen reads that
                // file, not the bitmap it is given.
                tuwen=FileUtil.saveFile(PublishSimpleActivity.this, TimeUtils.getStringToday()+"tuwen.png", newbitmap);
            	upLoadTuwen(kuanGaoBi,newbitmap);

           }else if(type==1){//封面
        	    
        	   if(imageUri!=null){
					       bitmap=BitmapFactory.decodeFile(images.get(0).getCompressPath());
		        	   if(bitmap.getWidth()<=960&&bitmap.getHeight()<=960){
	                  	bm1=bitmap;
	               }else{
	                  	bm1=ImageCompress.ratio(bitmap, 960, 960);
	               }
					      	// suoluetuUrl is the saved cover file; setMyIcon(1) wraps it as the
					      	// only file to upload.
					      	suoluetuUrl=FileUtil.saveFile(PublishSimpleActivity.this, TimeUtils.getStringToday()+"suoluetu.png", bm1);
					      	setMyIcon(1);
        	   }
               
           }else if(type==3){
        	   // Only the paths are gathered here; setMyIcon(3) decodes, scales and rotates each
        	   // one.
        	   path.clear();
        	   for(int i=0;i<images.size();i++){
	       			path.add(images.get(i).getCompressPath());
               }
        	   setMyIcon(3);
           }
			}}catch(OutOfMemoryError error){
				Toast.makeText(PublishSimpleActivity.this, "图片过大，请重新选择", Toast.LENGTH_LONG).show();
				
			}
		}
		// This switch runs for every non-zero result code, including the picker's request 100,
		// which falls into default.
		if(resultCode!=0)
			switch (requestCode) {

		// The explanation text is kept in topicExplain and copied into the topic only by
		// setIntentData.
		case 5://话题说明
			topicExplain=data.getStringExtra("KEY_DESRIPR");
			break;
		case 3://地址
			// The address, longitude and latitude go straight into the topic as well as onto the
			// screen.
			String address = data.getStringExtra("KEY_TOPIC_ADDRESS");
			String longittude = data.getStringExtra("KEY_TOPIC_LONGITUDE");
			String latitude = data.getStringExtra("KEY_TOPIC_LATITUDE");
			topic.setAddress(address);
			topic.setLongitude(longittude);
			topic.setLatitude(latitude);
			publis_tv_topicaddress.setText(address);
			break;	
		case 8:
			// Result -1 is passed on and this page closes.
			setResult(-1);
			finish();
			break;	
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//裁剪图像
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("outputFormat", "PNG"); // 裁剪后的图片格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		// Crop settings are added only for the cover (type 1) and only when the topic type is not
		// PERSONAL; otherwise the crop intent carries no aspect or size.
		if (type==1 && !StringUtils.isEquals(topic.getTopicType(), "PERSONAL")) {//非个人在类型可以裁剪
			
			
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			if (Build.MODEL.contains("HUAWEI")) {// 华为手机比例特殊
				intent.putExtra("aspectX", 9998);
				intent.putExtra("aspectY", 9999);
			} else {
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
			}
			// The cropped image is requested at 720 by 720 and written to imageUri; its result
			// comes back with request code 2.
			intent.putExtra("outputX", 720);// 输出图片大小
			intent.putExtra("outputY", 720);
		}
		intent.putExtra("output",imageUri);
		startActivityForResult(intent, 2);// 启动调整
	}


	/**
	 * 调用后台接口上传图片
	 */
	public void setMyIcon(int type){


		// The session id becomes the token. The user id comes from "userId" for personal accounts
		// and from "compuserid" for all others; both are sent with each upload.
		token = myACache.getAsString("sessionid");
		if ("person".equals(myACache.getAsString("accouttypes"))) {
			userid = myACache.getAsString("userId");

		} else {
			userid = myACache.getAsString("compuserid");
		}

		// This parameter shadows the type field: it chooses which files to prepare, while the
		// upload callback later reads the field.
		if(type==1){//封面
			imagesFiles.clear();
			if(StringUtils.isEquals("FREE", topic.getTopicType())){
				picType=1;
			}else if(StringUtils.isEquals("COUPON", topic.getTopicType())){
				picType=2;
			}else if(StringUtils.isEquals("PERSONAL", topic.getTopicType())){
				picType=3;
			}
			file = new File(suoluetuUrl);
			imagesFiles.add(file);
			
		}else if(type==3){//上传详情图
			imagesFiles.clear();
			picType=4;
			// Each detail image is scaled to 960 pixels at most, rotated upright and saved under a
			// name indexed by its position, so that files from one batch do not overwrite each
			// other.
			for(int i=0;i<path.size();i++){
				
				try{
				int  degree=BitmapUtils.getBitmapDegree(path.get(i));//获取原图旋转角度
				bm=BitmapFactory.decodeFile(path.get(i));
				
				if(bm.getWidth()<=960&&bm.getHeight()<=960){
                  	bm1=bm;
                 }else{
                  	bm1=ImageCompress.ratio(bm, 960, 960);
                 }
				
				newbitmap=BitmapUtils.rotateBitmapByDegree(bm1, degree);
				String  suoluetuUrl=FileUtil.saveFile(PublishSimpleActivity.this, TimeUtils.getStringToday()+"xiangqing"+i+".png", newbitmap);
				 File file = new File(suoluetuUrl);
				 imagesFiles.add(file);
				}catch(OutOfMemoryError error){
					
				}
			}
			Log.i("详情图", ""+imagesFiles.size());
		}

		// The chain starts at index 0 before loadingDialog is created on the next line; the
		// callbacks dismiss that dialog when the chain ends.
		upLoadXiangQingtu(0);
		loadingDialog = CustomProgressDialog.createDialog(PublishSimpleActivity.this, R.drawable.loading1);

	}
	/**
	 * 上传图文编辑器中的图片并插入编辑器
	 */
	public void upLoadTuwen(final float   kuanGaoBi,Bitmap bitmap){
		// Uploads the scaled editor image from the tuwen path; on success the host is prefixed to
		// the returned relative "result" path and the image is inserted at the editor's cursor.
		String getPersonUrl = "https://www.publisher.example/app/users!uploadPicture.action?";
		File file = new File(tuwen);

		RequestParams params = new RequestParams();
		params.put("imagefile", file);
		params.put("imagefileFileName", "tuwen.png");

		IRequest.post(PublishSimpleActivity.this, getPersonUrl, params,
				new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				String resultStr = JSONUtils.getString(json, "result", "");
				String  imageUrl="http://www.publisher.example"+resultStr;
				mEditor.insertImage(imageUrl, "");

			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PublishSimpleActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.noScrollgridview:
			// Only the last cell, the add-image cell, opens the picker; tapping an existing image
			// does nothing here.
			if ((gridViewAdapter.getAdapterData().size() - 1) == position) {// 添加图片
				type=3;
				Intent it1=new Intent(this,NormalTakePictureActivity.class);
		    	it1.putExtra("page", "publishsimple");
		    	it1.putExtra("type", "lunbo");
		    	// The picker limit is 5 minus the grid size, the add cell included. Example: two
		    	// images plus the add cell give size 3, so up to 2 more can be picked, for at most
		    	// four images in total.
		    	it1.putExtra("num",""+(5-gridViewAdapter.getAdapterData().size()));
		    	startActivityForResult(it1, 100);
			}

			break;
		case R.id.publish_gd_limits:
			List<String>  list=new ArrayList<String>();


			// Counts the user-added tags (type 2); server tags have type 1 and do not count
			// towards the limit of four.
			for (int i = 0; i < limitAdapter.getAdapterData().size(); i++) {
								
				if (((ApplicationLimitsTag) limitAdapter.getAdapterData().get(i)).getType() == 2) {// 自行添加
					list.add(((ApplicationLimitsTag) limitAdapter.getAdapterData().get(i)).getTagKey());
				}
			}


			if (list.size() >= 4) {// 最多可编辑4个
				ifCanAdd = false;				
			} else {
				ifCanAdd = true;
			}
			// The tapped tag decides the action: the "addtag" cell opens the add dialog, and any
			// other tag is passed to the adapter's chiceState.
			tag=(ApplicationLimitsTag) limitAdapter.getAdapterData().get(position);
			if(StringUtils.isEquals(tag.getTagKey(),"addtag")){
				if(ifCanAdd){
					infoDialog=DialogUtils.getMyInputDialog(PublishSimpleActivity.this, "添加信息");
			editText2=(EditText)infoDialog.getEditText();
			editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 如果按下的是回车键
						return true;
					} // 默认返回值
					return false;
				}
			});
			// Tag text is capped at 4 characters at input time and checked again on confirm.
			editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			infoDialog.setOnPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new tag must pass, in order: not blank, StringUtils.isHasNumOrHanzi, at
					// most 4 characters, and no duplicate. Each failure shows its own toast and
					// keeps the dialog open.
					if (!StringUtils.isBlank(editText2.getText().toString())) {
						if (StringUtils.isHasNumOrHanzi(editText2.getText()
								.toString())) {
							if (editText2.getText().toString().length() <= 4) {
								int i;
								boolean ifRepeat = false;
								// The duplicate check compares against each tag value except the
								// last adapter entry.
								for (i = 0; i < limitAdapter.getAdapterData().size() - 1; i++) {
									if (StringUtils.isEquals(((ApplicationLimitsTag) limitAdapter
											.getAdapterData().get(i))
											.getTagValue(), editText2
											.getText().toString())) {
										ifRepeat = true;
									}

								}
								if (!ifRepeat) {
									 // A user tag uses its text as both key and value, starts
									 // selected and has type 2, so uploadTags includes it and the
									 // limit of four counts it.
									 ApplicationLimitsTag tag = new
										 ApplicationLimitsTag(editText2.getText()
									 .toString(), editText2.getText()
									 .toString(), true, 2);
									 limitAdapter.appendDataLast(tag, false);
									 limitAdapter.notifyDataSetChanged();

									infoDialog.dismiss();
								} else {
									Toast.makeText(PublishSimpleActivity.this, R.string.publish_simple_tishi6,
											Toast.LENGTH_LONG).show();
								}

							} else {
								Toast.makeText(PublishSimpleActivity.this, R.string.publish_simple_tishi1,
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(PublishSimpleActivity.this, R.string.publish_simple_tishi7,
									Toast.LENGTH_LONG).show();

						}
					} else {
						Toast.makeText(PublishSimpleActivity.this, R.string.publish_simple_tishi2,
								Toast.LENGTH_LONG).show();
					}
				}
			});
			infoDialog.setOnNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					infoDialog.dismiss();
				}
			});
			
				} else {
					Toast.makeText(PublishSimpleActivity.this, R.string.publish_simple_tishi8,
							Toast.LENGTH_LONG).show();
				}
			}else{
				limitAdapter.chiceState(tag);
			}
			break;	
		default:
			break;
		}
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Long pressing either grid flips the shared delete flag and tells that grid's adapter;
		// the other grid's adapter keeps its old display state.
		switch (parent.getId()) {
		case R.id.noScrollgridview:
			if (isShowDelete) {
				isShowDelete = false;
			} else {
				isShowDelete = true;
			}
			gridViewAdapter.setIsShowDelete(isShowDelete);		

			break;
		case R.id.publish_gd_limits:
			if (isShowDelete) {
				isShowDelete = false;
			} else {
				isShowDelete = true;
			}

			limitAdapter.setIsShowDelete(isShowDelete);			
			break;	
		default:
			break;
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Returns an empty string for null input and null for any other input; the loop does not
	 * change the result.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}
	/**
	 * Hands the server and restored tags in limitTags to the limits adapter and redraws it.
	 */
	public void setLimitData(){
		limitAdapter.addendDataTop(limitTags, false);
		limitAdapter.notifyDataSetChanged();
	}
	/**
	 * 获取应用限制数据
	 */
	public void getTopicsLimits(){
		String url="https://www.publisher.example/app/publishs!getPara.action";
		IRequest.post(PublishSimpleActivity.this, url, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				//   1）通过话题获取参数-接口 && 获取本地已经添加过的标签  
				com.umeng.socialize.utils.Log.d("sssssss", json);
			  // The "PARTINFO" entry of "data" is a string holding a JSON object; each of its keys
			  // becomes an unselected type 1 tag with the mapped text as its value.
			  getApplicationLimits = JSONUtils.getString(
						JSONUtils.getJSONObject(json, "data", null), "PARTINFO",
						"");
			     jsApplicationLimit = JSONUtils.getJSONObject(
			    		 getApplicationLimits, null);
			     applicationLimits = JSONUtils
						.analyzeJsonToArray(jsApplicationLimit, "key");

			  for (int i = 0; i < applicationLimits.length; i++) {
				  String tagValue = JSONUtils.getString(jsApplicationLimit,
						  applicationLimits[i], "");
				  ApplicationLimitsTag tags = new ApplicationLimitsTag(
						  applicationLimits[i], tagValue, false, 1);
				  limitTags.add(tags);
						}

			  new ArrayList<String>();
					
			  // Tags stored in the draft are restored. A stored key that matches a server tag
			  // marks that tag selected; a non-blank key that matches none is added back as a
			  // selected user tag (type 2).
			  if(topic.getPartInfo()!=null){
				  List<String> againTags=StringUtils.stringToShuZu(topic.getPartInfo());
				
				  com.umeng.socialize.utils.Log.d("回填标签",topic.getPartInfo() );
				  
				  for (int j = 0; j < againTags.size(); j++) {
					  ifCunZai = false;
					  for (int k = 0; k < limitTags.size(); k++) {
						  if (StringUtils.isEquals(againTags.get(j),
								  limitTags.get(k).getTagKey())) {
							  ifCunZai = true;
							  limitTags.get(k).setIfSelected(true);
							  
						  }
					  }
					  if (!ifCunZai && !StringUtils.isBlank(againTags.get(j))) {
						  ApplicationLimitsTag tagss = new ApplicationLimitsTag(
								  againTags.get(j), againTags.get(j), true, 2);
						  limitTags.add(tagss);
					  }
				  }
				  
			  }
			  // setLimitData runs only after the response has arrived; until then the limits grid
			  // shows just the add cell.
			  setLimitData();
		}



			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PublishSimpleActivity.this, R.string.network_fuwuqiyichang);
			}
		});

	}
	/**
	 * Static so the tag list can be changed without a reference to the page; it works on the
	 * adapter from the most recent initData.
	 */
	public static void deleteTag(ApplicationLimitsTag tag){
		limitAdapter.deleteData(tag, false);
		Log.i("dsadsadsad", ""+limitAdapter.getAdapterData().size());
		limitAdapter.updateAdapter();

	}

	/**
	 * 把已选中的应用限制标签存入话题
	 */
	public void uploadTags() {
		// Collects the key of every selected tag with a non-blank key into the static limits list
		// and joins them; with none selected the topic's partInfo is set to null.
		String publish_limitTags = null;
		limits.clear();

		for (int i = 0; i < limitAdapter.getAdapterData().size(); i++) {
			if (((ApplicationLimitsTag) limitAdapter.getAdapterData().get(i)).isIfSelected()&&!StringUtils.isBlank(((ApplicationLimitsTag) limitAdapter.getAdapterData().get(i)).getTagKey())) {
				limits.add(((ApplicationLimitsTag) limitAdapter.getAdapterData().get(i)).getTagKey());
			}
		}
		if(limits.size()>0){
			publish_limitTags = StringUtils.shuzuToString(limits);
		}
		topic.setPartInfo(publish_limitTags);	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the editor toolbar and the colour row. If delete mode is on, it only leaves
		// delete mode; otherwise it saves the draft and returns to template selection, as the back
		// button does.
		if(keyCode==KeyEvent.KEYCODE_BACK){//返回
			publish_simple_ll_reacheditor.setVisibility(View.GONE);
			public_layout_switchColor.setVisibility(View.GONE);
			if(isShowDelete){
				limitAdapter.setIsShowDelete(false);
                gridViewAdapter.setIsShowDelete(false);
                isShowDelete=false;
			}else{
			setIntentData();
			uploadTags();
			PublishSimpleActivity.this.myACache.remove("publishTopic");
			PublishSimpleActivity.this.myACache.put("publishTopic", topic);
			openActivity(PublishSelectTemplate.class);
			finish();
		}}
		
		// The back key is always consumed here; other keys go to the default handling.
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * 判断下一步
	 */
	public void goNext(){
		// Checks run in this order, each with its own toast: title, uploaded thumbnail, at least
		// one detail image (a size above 1 because of the add cell), then description text.
		if(!StringUtils.isBlank(publish_edt_topictheme.getText().toString())){
			if(!StringUtils.isBlank(topic.getThumbnail())){
				if(gridViewAdapter.getAdapterData().size()>1){
					String htmlString="";
					if(!StringUtils.isBlank(mEditor.getHtml())){
					// Non-breaking spaces and <br> tags are stripped, so an editor holding only
					// blank lines counts as empty.
					htmlString= mEditor.getHtml().replaceAll("&nbsp;", "") .replaceAll("<br>", "");
					}
					if(!StringUtils.isBlank(htmlString)){
						setIntentData();
						uploadTags();
						PublishSimpleActivity.this.myACache.remove("publishTopic");
						PublishSimpleActivity.this.myACache.put("publishTopic", topic);
						openActivity(PublishToPublish.class);
						finish();
					}else{
						ToastUtils.show(PublishSimpleActivity.this, R.string.publish_simple_tishi12);
					}
				}else{
					ToastUtils.show(PublishSimpleActivity.this, R.string.publish_simple_tishi9);
				}
				
			}else{
				ToastUtils.show(PublishSimpleActivity.this, R.string.publish_simple_tishi10);
			}
		}else{
			ToastUtils.show(PublishSimpleActivity.this, R.string.publish_simple_tishi11);
		}
	
	}
/**
 * 点击编辑器外部自动隐藏输入法
 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean ret = false;  

		// On ACTION_DOWN the keyboard is hidden when ScreenUtils.isShouldHideInput judges the
		// touch to be away from the focused view, and the event is then dispatched normally.
		if ( ev.getAction() == MotionEvent.ACTION_DOWN )  
		{  
			// 1.获取当前是哪个View获得焦点  
			View v = getCurrentFocus();    


			if (ScreenUtils.isShouldHideInput(v, ev)) {  
				// 2.获取输入法管理器，隐藏输入法  
				InputMethodManager imm = ( InputMethodManager ) getSystemService(INPUT_METHOD_SERVICE);  
				if ( imm != null )   
				{  
					imm.hideSoftInputFromWindow( v.getWindowToken(), 0);  
				}  


			}  


			ret = super.dispatchTouchEvent( ev );  

		} else 
		{  
			// Other actions go to the window first and fall back to onTouchEvent when no view
			// handles them.
			ret = getWindow().superDispatchTouchEvent( ev ) ? true : onTouchEvent( ev );  
		}  

		return ret;  
	}
	
	@Override
	protected void onRestart() {
		// Coming back to this page always leaves delete mode in both grids.
		limitAdapter.setIsShowDelete(false);
        gridViewAdapter.setIsShowDelete(false);
        isShowDelete=false;
		super.onRestart();
	}
	/**
	 * 回收Bitmap
	 */
	public void recyleBitmap(){
		// bm1 can be the same object as bitmap or bm when no scaling was needed; the isRecycled
		// checks keep such a shared bitmap from being recycled twice.
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
		if(bm!=null&&!bm.isRecycled()){
			bm.recycle();
			bm=null;
		}
		if(bm1!=null&&!bm1.isRecycled()){
			bm1.recycle();
			bm1=null;
		}
		if(newbitmap!=null&&!newbitmap.isRecycled()){
			newbitmap.recycle();
			newbitmap=null;
		}
		System.gc();
		
		
	}
	/**
	 * Index of the file being uploaded; the callbacks read it to choose the next file and to
	 * detect the last one.
	 */
	private int finalI=0;

	private CustomDialog priceDialog;

	/**
	 * Uploads imagesFiles[i] with the token, picType and user id. A type 3 success or error moves
	 * on to i+1 until the last file; a type 1 upload ends after one file.
	 */
	public void upLoadXiangQingtu(final int i){
		String getPersonUrl ="https://www.publisher.example/app/publishs!uploadPic.action";
		File file = imagesFiles.get(i);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("picType", ""+picType);
		params.put("imagefile", file);		
		params.put("userId", userid);	
		finalI=i;
		IRequest.post(PublishSimpleActivity.this, getPersonUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				         Log.i("图片上传第"+finalI+"张:", json);
                     // This reads the type field, not setMyIcon's parameter, so it follows the
                     // picker opened most recently.
                     if(type==1){
                    	 suoluetuPath = JSONUtils.getString(
								JSONUtils.getJSONObject(json, "data", null),
								"result", "");
						topicSuoLueTu = suoluetuPath;	
						thhumbnailPath=JSONUtils.getString(
								JSONUtils.getJSONObject(json, "data", null),
								"filename", "");
						topic.setThumbnail(suoluetuPath);
						// The display URL puts "site_" in front of the file name. Example: a
						// result of "/pic/a.png" gives the host plus "/pic/site_a.png", while the
						// topic stores the plain "/pic/a.png".
						String imageUrl = "http://www.publisher.example"
								+ topic.getThumbnail().replace(
										suoluetuPath.substring((suoluetuPath.lastIndexOf("/") + 1),
												suoluetuPath.length()),
												"site_"
														+ suoluetuPath.substring(
																(suoluetuPath.lastIndexOf("/") + 1),
																suoluetuPath.length()));
						ImageLoader.getInstance().displayImage(imageUrl, publish_img_thumbnail,SysApplication.initoptions());
						loadingDialog.dismiss();;
						loadingDialog.cancel();
                     }else if(type==3){
                    	 String xiangqingImg = JSONUtils.getString(
 								JSONUtils.getJSONObject(json, "data", null),
 								"result", "");
                    	 String  url = JSONUtils.getString(JSONUtils.getJSONObject(json, "data", null),
 								"filename", "");
                    	 Log.i("详情图", url);
                    	 // Each detail URL returned by the server is handed to the grid adapter as
                    	 // its file finishes; the grid is redrawn once the whole batch is done.
                    	 gridViewAdapter.appendDataTop(xiangqingImg, false);
                    	 if(finalI==imagesFiles.size()-1){
                    		 loadingDialog.dismiss();;
     						loadingDialog.cancel();
                    		 gridViewAdapter.notifyDataSetChanged();
                    	 }else{
                    		 upLoadXiangQingtu(finalI+1);
                    	 }

                     
						
                     }
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PublishSimpleActivity.this, R.string.network_fuwuqiyichang);
				// A failed detail upload shows a toast and skips to the next file; on the last
				// file, or for a cover, the dialog is closed and the grid is redrawn.
				if(type==3&&finalI<imagesFiles.size()-1){
					upLoadXiangQingtu(finalI+1);
				}else{
					loadingDialog.dismiss();
					gridViewAdapter.notifyDataSetChanged();
				}
			}
		});
		// The bitmaps can be recycled right after the request is queued, because the upload sends
		// the saved file and not these bitmaps.
		recyleBitmap();
		
	}

}
