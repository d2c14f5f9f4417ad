/*
 * Drives a swipeable card screen. On creation it loads the signed-in account, then requests
 * top-image adverts and afterwards the card topics, and binds them to a CardSlidePanel. Card
 * callbacks open topic details or external links, and for adverts they post page-view or
 * link-click counts to the server. After the account response, the person or company object is
 * cached, a JPush alias of the form accountType_userId_1 may be registered and synced to the
 * server, and the app version is uploaded. Bottom buttons open other screens, gate publishing by
 * account state or start a QR scan whose result is routed in onActivityResult.
 */
package com.vellafen.freela.cardslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.Zxing.CaptureActivity;
import com.vellafen.freela.activity.ARPictureSearchActivity;
import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GroundAllFreeActivity;
import com.vellafen.freela.activity.GroundXFreeActivity;
import com.vellafen.freela.activity.PublishRequiredActivity;
import com.vellafen.freela.activity.QRCodeDetailActivity;
import com.vellafen.freela.activity.SearchActivity;
import com.vellafen.freela.model.Advert;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.ReleaseBitmap;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CRequest;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "NewApi", "InflateParams" })
public class CardFragment extends Fragment implements View.OnClickListener {

	private CardSlidePanel slidePanel;
	
	// Adverts for the image above the panel. onShow picks one for each shown card index, wrapping
	// with modulo when there are fewer adverts than cards.
	private List<Advert> titleImageList = new ArrayList<Advert>();
	// Card entries. The same list is handed to the panel by fillData and again by appendData, and
	// every panel callback reads it by the index the panel reports.
	private List<Topics> dataList = new ArrayList<Topics>();
	private CardItemView card_item1,card_item2,card_item3,card_item4;
	private ImageView card_search,card_saomiao,card_img_advert;
	private PopupWindow popupwindow;
	
	private LinearLayout card_ll_freeticket,card_ll_allfree,card_ll_perfree,card_ll_publish;
	private CustomProgressDialog loadingDialog;
	private Intent intent = null;
	// perUser and compUser are filled only by a successful getPersonAccount response and stay null
	// until then, which the publish button checks.
	public PerUser perUser;
	public CompUser compUser;
	private ReleaseBitmap releaseBitmap;
	private ACache myAcahe;
	private String accountType;
	private String userId;
	// String flag compared to "true". A non-blank cached value replaces this default in initData,
	// and the cache is set to "false" once the server accepts the alias.
	public String ifJiGuangBianHua = "true";
	private Bundle savedInstanceStates;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		savedInstanceStates = savedInstanceState;
		// Inflated with no parent, so the root's XML layout params are not applied here; the
		// container attaches the returned view.
		View rootView = inflater.inflate(R.layout.card_layout, null);
		// initView must come before setClick, which registers listeners on the views it finds.
		// initData runs before setData so the loading dialog created in getPersonAccount is reused
		// by the advert requests instead of a new one.
		initView(rootView);
		setClick();
		initData();
		setData();
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing and nulling on pause keeps the popup from staying up while the fragment is
		// not in front.
		if (popupwindow != null) {
			popupwindow.dismiss();
			popupwindow = null;
		}
	}
	
	// Builds, but does not show, a 150 by 150 dp popup with a scan row and an AR row; the caller
	// must show it.
	public void initmPopupWindowView(Bundle savedInstanceState) {
		// 获取自定义布局文件popview_item.xml的视图
		View customView = getLayoutInflater(savedInstanceState).inflate(R.layout.popview_item, null,
				false);
		// Alpha 150 out of 255 makes the popup background partly transparent.
		customView.getBackground().setAlpha(150);
		// 创建PopupWindow实例,150,150分别是宽度和高度
		popupwindow = new PopupWindow(customView, (int) ScreenUtils.dpToPx(getContext(), 150.0F), (int) ScreenUtils.dpToPx(getContext(), 150.0F));
		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFades);
		// Touches that reach the popup root dismiss it; returning false leaves the event
		// unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		
		LinearLayout ll_pop_saomiao = (LinearLayout) customView.findViewById(R.id.ll_pop_saomiao);
		LinearLayout ll_pop_vrxunbao = (LinearLayout) customView.findViewById(R.id.ll_pop_vrxunbao);
		
		ll_pop_saomiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断是否有网络
				if (NetWorkUtils.checkNetWork(getActivity())) {
					intent = new Intent();
					intent.setClass(getActivity(), CaptureActivity.class);
					startActivityForResult(intent, 100);
				} else {
					ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
				}
			}
		});
		
		ll_pop_vrxunbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(getActivity(), ARAcitivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	private void initView(View rootView) {
		// 地面按钮
		card_ll_allfree = (LinearLayout) rootView.findViewById(R.id.card_ll_allfree);
		card_ll_freeticket = (LinearLayout) rootView.findViewById(R.id.card_ll_freeticket);
		card_ll_perfree = (LinearLayout) rootView.findViewById(R.id.card_ll_perfree);
		card_ll_publish = (LinearLayout) rootView.findViewById(R.id.card_ll_publish);
		card_search = (ImageView) rootView.findViewById(R.id.card_search);
		card_img_advert = (ImageView) rootView.findViewById(R.id.card_img_advert);
		card_saomiao = (ImageView) rootView.findViewById(R.id.card_saomiao);
		// 广告位
		slidePanel = (CardSlidePanel) rootView.findViewById(R.id.image_slide_panel);
		card_item1 = (CardItemView) rootView.findViewById(R.id.card_item1);
		card_item2 = (CardItemView) rootView.findViewById(R.id.card_item2);
		card_item3 = (CardItemView) rootView.findViewById(R.id.card_item3);
		card_item4 = (CardItemView) rootView.findViewById(R.id.card_item4);
		// Panel callbacks. Every index is used directly against dataList, so the panel must report
		// positions within it.
		slidePanel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {
			
			@Override
			public void onShow(int index) {
				// A card with a blank topicId is treated as an advert. If it has an advertId, its
				// PV is posted and, on success, the local pv is raised by one, for example 41
				// becomes 42.
				if (dataList.get(index).getTopicId() == null || StringUtils.isBlank(dataList.get(index).getTopicId() + "")) {
					if (dataList.get(index).getAdvertId() != null && !StringUtils.isBlank(dataList.get(index).getAdvertId() + "")) {
						String url = "https://www.app.example/app/users!increaseAdvertPv.action?";
						RequestParams params = new RequestParams();
						params.put("advertId", dataList.get(index).getAdvertId() + "");
						IRequest.post(getActivity(), url, params, new RequestListener() {
							
							@Override
							public void requestSuccess(String json) {
								Log.d("广告增加PV", json);
								dataList.get(index).setPv(dataList.get(index).getPv() + 1L);
							}
							
							@Override
							public void requestError(VolleyError e) {
								ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
							}
						});
					}
				}
				// The top image is updated only when both lists are non-empty; otherwise the
				// previous image and click listener stay in place.
				if (titleImageList != null && dataList != null && titleImageList.size() > 0 && dataList.size() > 0) {
					// With fewer adverts than cards the index wraps: 3 adverts and 7 cards map
					// card 5 to advert 5 % 3 = 2. Otherwise the card index is used as is.
					if (titleImageList.size() < dataList.size()) {
						if (!StringUtils.isBlank(titleImageList.get(index % titleImageList.size()).getFilePath())) {
							ImageLoader.getInstance().displayImage(
									titleImageList.get(index % titleImageList.size()).getFilePath() + "", card_img_advert,
									SysApplication.initoptions(), releaseBitmap);
							
							// The chosen top advert's PV is posted on every onShow, so showing the
							// same card again posts again.
							String url = "https://www.app.example/app/users!increaseAdvertPv.action?";
							RequestParams params = new RequestParams();
							params.put("advertId", titleImageList.get(index % titleImageList.size()).getId() + "");
							IRequest.post(getActivity(), url, params, new RequestListener() {
								
								@Override
								public void requestSuccess(String json) {
									Log.d("置顶文字增加PV", json);
								}
								
								@Override
								public void requestError(VolleyError e) {
									ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
								}
							});
							// The listener is replaced on every onShow, so a tap acts on the
							// advert for the card currently shown.
							card_img_advert.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (titleImageList.get(index % titleImageList.size()).getUrl() != null) {
										// Whole-string match. It needs an http, https, ftp or file
										// scheme, and the last character must be a letter, digit
										// or one of -+&@#/%=~_|, so a URL ending in a period or
										// comma fails.
										String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";    
										Pattern patt = Pattern.compile(regex);    
										Matcher matcher = patt.matcher(titleImageList.get(index % titleImageList.size()).getUrl());    
										boolean isMatch = matcher.matches();
										if (!isMatch) {
											ToastUtils.show(getActivity(), "您打开的地址不正确");
										} else {
											// Link clicks are counted with a separate action from
											// PV. The count is posted before the browser opens,
											// and opening does not wait for its result.
											String url = "https://www.app.example/app/users!increaseAdvertLinkNum.action?";
											RequestParams params = new RequestParams();
											params.put("advertId", titleImageList.get(index % titleImageList.size()).getId() + "");
											IRequest.post(getActivity(), url, params, new RequestListener() {
												
												@Override
												public void requestSuccess(String json) {
													Log.d("置顶文字点击量增加", json);
												}
												
												@Override
												public void requestError(VolleyError e) {
													ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
												}
											});
											
											// Opens with ACTION_VIEW, so any installed app
											// registered for the scheme may handle it.
											Uri uri = Uri.parse(titleImageList.get(index % titleImageList.size()).getUrl());    
									        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
									        startActivity(intent);
										}
									}
								}
							});
						}
					} else {
						// Here the advert list is at least as long as the card list, so index is
						// used without wrapping.
						if (!StringUtils.isBlank(titleImageList.get(index).getFilePath())) {
							ImageLoader.getInstance().displayImage(
									titleImageList.get(index).getFilePath() + "", card_img_advert,
									SysApplication.initoptions(), releaseBitmap);
							
							String url = "https://www.app.example/app/users!increaseAdvertPv.action?";
							RequestParams params = new RequestParams();
							params.put("advertId", titleImageList.get(index).getId() + "");
							IRequest.post(getActivity(), url, params, new RequestListener() {
								
								@Override
								public void requestSuccess(String json) {
									Log.d("置顶文字增加PV", json);
								}
								
								@Override
								public void requestError(VolleyError e) {
									ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
								}
							});
							card_img_advert.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (titleImageList.get(index).getUrl() != null && !StringUtils.isBlank(titleImageList.get(index).getUrl())) {
										String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";    
										Pattern patt = Pattern.compile(regex);    
										Matcher matcher = patt.matcher(titleImageList.get(index).getUrl());    
										boolean isMatch = matcher.matches();
										if (!isMatch) {
											ToastUtils.show(getActivity(), "您打开的地址不正确");
										} else {
											String url = "https://www.app.example/app/users!increaseAdvertLinkNum.action?";
											RequestParams params = new RequestParams();
											params.put("advertId", titleImageList.get(index).getId() + "");
											IRequest.post(getActivity(), url, params, new RequestListener() {
												
												@Override
												public void requestSuccess(String json) {
													Log.d("置顶文字点击量增加", json);
												}
												
												@Override
												public void requestError(VolleyError e) {
													ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
												}
											});
											
											Uri uri = Uri.parse(titleImageList.get(index).getUrl());    
									        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
									        startActivity(intent);
										}
									}
								}
							});
						}
					}
				}
				
			}
			
			@Override
			public void onCardVanish(int index, int type) {
				// When the last card vanishes, the same list is appended again, so the deck starts
				// over from the same entries.
				if (index == dataList.size() - 1) {
					slidePanel.appendData(dataList);
				}
			}

			@Override
			public void onItemClick(View cardImageView, int index) {
				// Without a network connection, only a toast is shown.
				if (NetUtils.hasNetwork(getActivity())) {
					if (dataList.size() > 0) {
						// Topic cards open DetailsPageActivity with the topicId and type "main";
						// other cards are adverts opened through url2.
						if (dataList.get(index).getTopicId() != null && !StringUtils.isBlank(dataList.get(index).getTopicId() + "")) {
							intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("topicId", dataList.get(index).getTopicId() + "");
							bundle.putString("type", "main");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), DetailsPageActivity.class);
							startActivity(intent);
						} else {
							String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";    
							Pattern patt = Pattern.compile(regex);    
							// Appending "" turns a null url2 into the text null, which fails the
							// regex and shows the address-error toast instead of throwing.
							Matcher matcher = patt.matcher(dataList.get(index).getUrl2() + "");    
							boolean isMatch = matcher.matches();
							if (!isMatch) {
								ToastUtils.show(getActivity(), "您打开的地址不正确");
							} else {
								// Counts the advert link click under advertId before opening; the
								// browser opens whether or not this post succeeds.
								String url = "https://www.app.example/app/users!increaseAdvertLinkNum.action?";
								RequestParams params = new RequestParams();
								params.put("advertId", dataList.get(index).getAdvertId() + "");
								IRequest.post(getActivity(), url, params, new RequestListener() {
									
									@Override
									public void requestSuccess(String json) {
										Log.d("广告点击量增加", json);
									}
									
									@Override
									public void requestError(VolleyError e) {
										ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
									}
								});
								
								Uri uri = Uri.parse(dataList.get(index).getUrl2());    
						        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
						        startActivity(intent);
							}
						}
					}
				} else {
					ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
				}
			}
		});

	}
	
	// accountType must be read before getPersonAccount, which uses it to choose the token and the
	// request parameter. The userId taken from the cache here is a fallback until the account
	// response overwrites it: compuserid for "comp", userId otherwise.
	private void initData() {
		myAcahe = ACache.get(getActivity());
		releaseBitmap = new ReleaseBitmap();
		accountType = myAcahe.getAsString("accouttypes");
		getPersonAccount();
		if(StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")){
			userId = myAcahe.getAsString("compuserid");
		}else{
			userId = myAcahe.getAsString("userId");
		}
		// Only a non-blank cached flag overrides the default "true", so with nothing cached the
		// JPush alias is registered after the first account load.
		if (!StringUtils.isBlank(myAcahe.getAsString("ifJiGuangBianHua"))) {
			ifJiGuangBianHua = myAcahe.getAsString("ifJiGuangBianHua");
		}
	}

	private void setClick() {
		card_ll_freeticket.setOnClickListener(this);
		card_ll_allfree.setOnClickListener(this);
		card_ll_perfree.setOnClickListener(this);
		card_ll_publish.setOnClickListener(this);
		card_search.setOnClickListener(this);
		card_saomiao.setOnClickListener(this);
	}

	private void setData() {
		//给广告数据
		if (NetWorkUtils.checkNetWork(getActivity())) {
			getTitleList();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// card_ll_perfree opens GroundAllFreeActivity and finishes the host activity, while
		// card_ll_allfree below opens ARPictureSearchActivity and keeps it.
		case R.id.card_ll_perfree:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
			intent = new Intent();
			intent.setClass(getActivity(), GroundAllFreeActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
			break;
		case R.id.card_ll_allfree:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
			intent = new Intent();
			intent.setClass(getActivity(), ARPictureSearchActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.card_ll_freeticket:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
			intent = new Intent();
			intent.setClass(getActivity(), GroundXFreeActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
			break;
		case R.id.card_ll_publish:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
			if (NetWorkUtils.checkNetWork(getActivity())) {
				String accountType = myAcahe.getAsString("accouttypes");
				// Account data arrives asynchronously, so until getPersonAccount succeeds the
				// matching user object is null and the tap only shows a toast. A person account
				// checks perUser; any other type checks compUser.
				if (StringUtils.isEquals("person", accountType) ? perUser == null : compUser == null) {
					ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
					break;
				}
				if (StringUtils.isEquals("person", accountType)) {
					if (perUser.getPhone() == null || StringUtils.isBlank(perUser.getPhone())) {
						ToastUtils.show(getActivity(), R.string.square_tishi1);
					} else {
						// Person state 0 or 2 may publish, state 1 gets a notice, and any other
						// state does nothing.
						if (perUser.getState() == 0 || perUser.getState() == 2) {
							intent = new Intent();
							intent.setClass(getActivity(), PublishRequiredActivity.class);
							getActivity().startActivity(intent);
						} else if (perUser.getState() == 1) {
							ToastUtils.show(getActivity(), R.string.square_tishi2);
						}
					}
				} else {
					if (compUser.getPhone() == null || StringUtils.isBlank(compUser.getPhone())) {
						ToastUtils.show(getActivity(), R.string.square_tishi1);
					} else {
						// A company may publish only with state 0 and the cached compRole equal to
						// guanliyuan. State 0 with another role, and every non-zero state, get
						// different notices.
						if (compUser.getState() == 0) {
							if (StringUtils.isEquals(myAcahe.getAsString("compRole"), "guanliyuan")) {
								intent = new Intent();
								intent.setClass(getActivity(), PublishRequiredActivity.class);
								getActivity().startActivity(intent);
							} else {
								ToastUtils.show(getActivity(), R.string.square_tishi3);
							}
						} else {
							ToastUtils.show(getActivity(), R.string.square_tishi2);
						}
					}
				}
			} else {
				ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
			}
			break;
		case R.id.card_search:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
			
			intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			getActivity().startActivity(intent);
			
			break;
		case R.id.card_saomiao:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				popupwindow = null;
			}
			
			// Starts the scanner without the network check the popup row makes; the result arrives
			// in onActivityResult.
			intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	/*
	 * 获取个人账户
	 */
	public void getPersonAccount() {
		// Assigned on each call and later reused by getTitleList and getPageComments, which create
		// a dialog only when this field is null.
		loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
		String token;
		// A person account sends the sessionid cache value; any other account type sends
		// copSessionid.
		if (StringUtils.isEquals("person", accountType)) {
			token = myAcahe.getAsString("sessionid");
		} else {
			token = myAcahe.getAsString("copSessionid");
		}
		String getPersonUrl = "https://www.app.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountType",accountType);
		IRequest.post(getActivity(), getPersonUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				loadingDialog.dismiss();	
				com.umeng.socialize.utils.Log.i("获取个人信息页", json);
				// A blank body leaves both user objects null, skips the alias and version steps,
				// and shows no message.
				if (!StringUtils.isBlank(json)) {
					if (StringUtils.isEquals("person", accountType)) {
						//个人账户
						perUser = JSON.parseObject(json, PerUser.class);
						// Removing before putting makes the cached avatar and name follow this
						// response. If the response has no nickname, the huanxinName entry stays
						// removed.
						myAcahe.remove("huanxinAvator");
						myAcahe.remove("huanxinName");
						myAcahe.put("huanxinAvator", perUser.getAvatar() + "");
						if (perUser.getNickname() != null) {
							myAcahe.put("huanxinName", perUser.getNickname());
						}
						// Only the person branch writes userId and the raw response (perjson) back
						// to the cache; the company branch updates only the field.
						userId = perUser.getUserId() + "";
						myAcahe.remove("userId");
						myAcahe.put("userId", perUser.getUserId() + "");
						myAcahe.put("perjson", json);
					} else {
						//企业账户
						compUser = JSON.parseObject(json, CompUser.class);
						myAcahe.remove("huanxinAvator");
						myAcahe.remove("huanxinName");
						myAcahe.put("huanxinAvator", compUser.getAvatar() + "");
						if (compUser.getShortName() != null) {
							myAcahe.put("huanxinName", compUser.getShortName());
						}
						userId = compUser.getUserId() + "";
					}
					// Alias registration needs userId, so it runs after userId is taken from the
					// response; uploadAppVersion follows for the same reason.
					if (StringUtils.isEquals("true", ifJiGuangBianHua)) {
						setJpush(); //设置极光推送别名
					}
					uploadAppVersion();
					
				}
			}

			@Override
			public void requestError(VolleyError e) {
				loadingDialog.dismiss();
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/**
	 * 设置极光别名
	 */
	public void setJpush() {
		String token;
		if (StringUtils.isEquals("person", accountType)) {
			token = myAcahe.getAsString("sessionid");
		} else {
			token = myAcahe.getAsString("copSessionid");
		}
		// The alias is accountType_userId_1, for example person_42_1 for person 42. The callback
		// only logs the alias.
		JPushInterface.setAlias(getActivity(), accountType + "_" + userId + "_" + "1", new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				Log.i("设置极光推送别名成功", alias);
			}
		});
		JSONObject object=new JSONObject();
		try {
			// On a new object, accumulate acts like put for these three keys. A JSONException is
			// only printed, and the partly filled object is still sent.
			object.accumulate("token", token);
			object.accumulate("alias", accountType + "_" + userId + "_" + "1");
			object.accumulate("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the exact value comp goes to the company update; every other account type,
		// including null, goes to the person update.
		if(StringUtils.isEquals(accountType, "comp")){
			//企业命名规格为comp_用户ID_1
			changeCompInfo(object);
		}else{
			//个人命名规格为person_用户ID_1
			changePerInfo(object);
		}
	}
	
	/**
	 * 更改个人的极光别名
	 */
	public void changePerInfo(JSONObject object) {
		String url = "https://www.app.example/users!updatePer.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		// The whole JSON object is sent as one form field, peruser.
		params.put("peruser", jsonresult);
		IRequest.post(getActivity(), url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("设置个人极光别名", "设置成功" + json);
				//储存变量
				myAcahe.remove("ifJiGuangBianHua");
				myAcahe.put("ifJiGuangBianHua", "false");
			}
			@Override
			public void requestError(VolleyError e) {
				Log.i("设置个人极光别名", "修改失败");
			}
		});
	}
	
	/**
	 * 更改商家的极光别名
	 * @param object
	 */
	public void changeCompInfo(JSONObject object) {
		String url = "https://www.app.example/users!updateComp.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		// The company update sends the same JSON as the single field compuser.
		params.put("compuser", jsonresult);
		IRequest.post(getActivity(), url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("设置商家极光别名", "修改成功" + json);
				//储存变量
				myAcahe.remove("ifJiGuangBianHua");
				myAcahe.put("ifJiGuangBianHua", "false");
			}
			
			@Override
			public void requestError(VolleyError e) {
				Log.i("设置商家极光别名", "修改失败");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result that carries data is handled the same way; requestCode and resultCode are
		// not checked.
		if (data != null) {
			Map<String, String> urlString = new HashMap<String, String>();
			urlString = CRequest.URLRequest(data.getStringExtra("result"));
			if (!data.getStringExtra("result").contains("topic.topicId=") || !data.getStringExtra("result").contains("http://")) {
				if (data.getStringExtra("result").contains("http://")) {
					 Uri uri = Uri.parse(data.getStringExtra("result"));    
				        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				        startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("qrCodeDetail", data.getStringExtra("result"));
					intent.setClass(getActivity(), QRCodeDetailActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Reads the lowercase key topic.topicid from the map CRequest.URLRequest built; if
				// that key is absent, nothing opens.
				if (urlString.get("topic.topicid") != null) {
					bundle.putString("topicId", urlString.get("topic.topicid"));
					intent.putExtras(bundle);
					intent.setClass(getActivity(), DetailsPageActivity.class);
					startActivity(intent);
				}
			}
			
		}
	}
	
	/**
	 * 从网络获取广告位数据
	 */
	public void getPageComments() {
		// Reuses the dialog from getPersonAccount when it exists.
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
		}
		String getMark = "https://www.app.example/app/users!getAdvertTopic.action";
		RequestParams params = new RequestParams();
		IRequest.post(getActivity(), getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Clearing before parsing makes a reload replace the cards rather than extend
				// them, even when the reply has no data array.
				dataList.clear();
				Log.i("获取广告位数据", json);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray != null) {
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(), Topics.class);
							dataList.add(topic);
							// fillData is called once, after the last entry is parsed, so the
							// panel gets the complete list; then the four card views are shown.
							if (i == jsonArray.length() - 1) {
								if (jsonArray.length() >= 1) {
									slidePanel.fillData(dataList);//刚加载时给数据
									card_item1.setVisibility(View.VISIBLE);
									card_item2.setVisibility(View.VISIBLE);
									card_item3.setVisibility(View.VISIBLE);
									card_item4.setVisibility(View.VISIBLE);
								} else {
									card_item1.setVisibility(View.GONE);
									card_item2.setVisibility(View.GONE);
									card_item3.setVisibility(View.GONE);
									card_item4.setVisibility(View.GONE);
								}
							}
						}
					} else {
						// An empty or missing data array hides all four card views and leaves
						// dataList empty.
						card_item1.setVisibility(View.GONE);
						card_item2.setVisibility(View.GONE);
						card_item3.setVisibility(View.GONE);
						card_item4.setVisibility(View.GONE);
					}
				} else {
					card_item1.setVisibility(View.GONE);
					card_item2.setVisibility(View.GONE);
					card_item3.setVisibility(View.GONE);
					card_item4.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void requestError(VolleyError e) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
		
	}
	
	/**
	 * 获取置顶文字
	 */
	public void getTitleList() {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
		}
		// Both success and error start getPageComments, so the cards load even when this title
		// request fails.
		String getMark = "https://www.app.example/app/users!getAdvertZdwz.action";
		RequestParams params = new RequestParams();
		IRequest.post(getActivity(), getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// The card request is started first; titleImageList is then cleared and refilled
				// from this response's data array.
				getPageComments(); //置顶文字的数据和广告位的数据
				titleImageList.clear();
				Log.i("获取广告位顶部标题图片", json);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray != null) {
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Advert advert = JSON.parseObject(js.toString(), Advert.class);
							titleImageList.add(advert);
						}
					}
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
				getPageComments();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared ImageLoader memory and disk caches, not only this fragment's images,
		// then releases the bitmaps tracked by releaseBitmap.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		releaseBitmap.cleanBitmapList();
	}
	
	// Posts accountType, userId and Android_ followed by the app's versionName. getPersonAccount
	// calls it after setting userId.
	public void uploadAppVersion() {
		String url = "https://www.app.example/app/users!updateAppVersion.action?";
		RequestParams params = new RequestParams();
		params.put("accountType", accountType);
		params.put("userid", userId);
		//App版本号
		params.put("appVersion", "Android_" + getVersion(SysApplication.getContext()));
		IRequest.post(getActivity(), url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("版本号上传", json);
				JSONUtils.getString(json, "success", null);
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/***
	 * 获取当前应用的版本名
	 * 
	 * @return 版本名，获取失败时为null
	 */
	public static String getVersion(Context mContext) {
		// Flag 0 asks only for basic package info; versionName is read from the app's own package.
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
