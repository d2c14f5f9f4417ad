package com.vellafen.freela.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CompanyDataActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.activity.MessageActivity;
import com.vellafen.freela.activity.MyCollectActivity;
import com.vellafen.freela.activity.PersonalDataActivity;
import com.vellafen.freela.activity.PublishRequiredActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.FastBlur;
import com.vellafen.freela.tools.PageIndicator;
import com.vellafen.freela.tools.ReleaseBitmap;
import com.vellafen.freela.tools.SoftKeyboardUtil;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TabPageIndicator;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.BadgeView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentMenuMy extends Fragment implements View.OnClickListener {
    private TabPageIndicator fragment_my_pageindicator;
    private ImageView fragment_my_img_participate;
    private LinearLayout fragment_my_ll_msg;
    private TabPageIndicator compmy_tp_pageindicator;
    private ViewPager compmy_vp_viewpager;
    private CircleImageView compmy_img_head;
    private TextView compmy_tv_nickname;
    private RelativeLayout compmy_rl_back;
    private ImageView fragment_my_img_msg;
    private LinearLayout compmy_ll_msg;
    private ImageView compmy_img_msg;
    private TextView compmy_tv_publishnum;
    private ViewPager mViewpager;
    private CircleImageView my_img_head;
    private TextView nickname;
    private ACache myAcahe;
    private TextView compmy_tv_friendnum;
    private FragmentMyNotJudge fragmentMyNotJudge;
    private ReleaseBitmap releaseBitmap;
    private LinearLayout my_ll_publish;
    private PerUser perUser = null;
    private CustomProgressDialog loadingDialog;
    private CompUser compUser = null;
    private PagerAdapter mPageAdapter;
    private List<Fragment> childFragments;
    private String[] mTitles;
    private String userId;
    private String accountType;
    private RelativeLayout myinfo_layout_head;
    private TextView compmy_tv_pvnum;
    private List<Bitmap> mBitmaps;
    private Bitmap bmp;
    private MyPublishListAdapter adapter;
    private PageIndicator mPageindicator;
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myAcahe = ACache.get(getActivity());
        myAcahe.put("ifZhengChang", "true");
        accountType = myAcahe.getAsString("accouttypes");
        if (StringUtils.isEquals("person", myAcahe.getAsString("accouttypes"))) {
            accountType = "person";
            userId = myAcahe.getAsString("userId");
        } else {
            userId = myAcahe.getAsString("compuserid");
            accountType = "comp";
        }

        if (StringUtils.isEquals("person", accountType)) {
            view = inflater.inflate(R.layout.fragment_menu_my, null);
        } else {
            view = inflater.inflate(R.layout.fragment_menu_compmy, null);
        }
        SoftKeyboardUtil.HideKeyboard(view);
        initViews(view);
        initData();
        setClick();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        if (StringUtils.isEquals("person", accountType)) {
            fragment_my_pageindicator = (TabPageIndicator) view.findViewById(R.id.fragment_my_pageindicator);
            fragment_my_img_participate = (ImageView) view.findViewById(R.id.fragment_my_img_participate);
            mPageindicator = (PageIndicator) view.findViewById(R.id.fragment_my_pageindicator);
            myinfo_layout_head = (RelativeLayout) view.findViewById(R.id.myinfo_layout_head);
            fragment_my_img_msg = (ImageView) view.findViewById(R.id.fragment_my_img_msg);
            mViewpager = (ViewPager) view.findViewById(R.id.fragment_my_viewpager);
            my_img_head = (CircleImageView) view.findViewById(R.id.my_img_head);
            nickname = (TextView) view.findViewById(R.id.my_tv_nickname);
            compmy_tv_publishnum = (TextView) view.findViewById(R.id.compmy_tv_publishnum);
            compmy_tv_friendnum = (TextView) view.findViewById(R.id.compmy_tv_friendnum);
            compmy_tv_pvnum = (TextView) view.findViewById(R.id.compmy_tv_pvnum);
            fragment_my_ll_msg=(LinearLayout)view.findViewById(R.id.fragment_my_ll_msg);
            my_ll_publish=(LinearLayout)view.findViewById(R.id.my_ll_publish);
        } else {
            compmy_tp_pageindicator = (TabPageIndicator) view.findViewById(R.id.compmy_tp_pageindicator);
            compmy_tv_publishnum = (TextView) view.findViewById(R.id.compmy_tv_publishnum);
            compmy_vp_viewpager = (ViewPager) view.findViewById(R.id.compmy_vp_viewpager);
            compmy_tv_friendnum = (TextView) view.findViewById(R.id.compmy_tv_friendnum);
            compmy_img_head = (CircleImageView) view.findViewById(R.id.compmy_img_head);
            compmy_tv_nickname = (TextView) view.findViewById(R.id.compmy_tv_nickname);
            compmy_rl_back = (RelativeLayout) view.findViewById(R.id.compmy_rl_back);
            my_ll_publish=(LinearLayout)view.findViewById(R.id.my_ll_publish);
            compmy_tv_pvnum = (TextView) view.findViewById(R.id.compmy_tv_pvnum);
            compmy_img_msg=(ImageView)view.findViewById(R.id.compmy_img_msg);
            compmy_ll_msg=(LinearLayout)view.findViewById(R.id.compmy_ll_msg);
        }
    }


    public void initData() {
        releaseBitmap = new ReleaseBitmap();
        mBitmaps = new ArrayList<Bitmap>();
        if (StringUtils.isEquals("person", accountType)) {
            mViewpager.setVisibility(View.VISIBLE);
            fragment_my_pageindicator.setVisibility(View.VISIBLE);
            mTitles = view.getResources().getStringArray(R.array.my_arrays);
            childFragments = new ArrayList<Fragment>();
            fragmentMyNotJudge=FragmentMyNotJudge.newInstance(mTitles[3]);
            childFragments.add(FragmentMyPublished.newInstance(mTitles[0],getActivity()));
            childFragments.add(FragmentMyReceived.newInstance(mTitles[1]));
            childFragments.add(FragmentMyPaticipate.newInstance(mTitles[2]));
            childFragments.add(fragmentMyNotJudge);
            mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {

                    return childFragments.get(position);
                }

                @Override
                public int getCount() {
                    return childFragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mTitles[position];
                }
            };
            mViewpager.setOffscreenPageLimit(3);
            mViewpager.setAdapter(mPageAdapter);
            mPageindicator.setViewPager(mViewpager);
            if(MainActivity.state==2){
                mPageindicator.setCurrentItem(1);
            }
            getPersonAccount();
            lookPv();
            try {
                compmy_tv_friendnum.setText(EMContactManager.getInstance().getContactUserNames().size()+"");
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        } else {
            mTitles = view.getResources().getStringArray(R.array.my_comparrays);
            childFragments = new ArrayList<>();
            childFragments.add(FragmentMyAllFree.newInstance(mTitles[0], getActivity()));
            childFragments.add(FragmentMyFreeTicket.newInstance(mTitles[1]));
            mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return childFragments.get(position);
                }

                @Override
                public int getCount() {
                    return childFragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mTitles[position];
                }
            };
            compmy_vp_viewpager.setOffscreenPageLimit(1);
            compmy_vp_viewpager.setAdapter(mPageAdapter);
            compmy_tp_pageindicator.setViewPager(compmy_vp_viewpager);
            getComAccount();
            lookPv();
            try {
                compmy_tv_friendnum.setText(EMContactManager.getInstance().getContactUserNames().size()+"");
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
        getNotRedNum();
    }

    private void setClick() {
        if (StringUtils.isEquals("person", accountType)) {
            fragment_my_img_participate.setOnClickListener(this);
            fragment_my_img_msg.setOnClickListener(this);
            my_img_head.setOnClickListener(this);
        } else {
            compmy_img_msg.setOnClickListener(this);
            compmy_img_head.setOnClickListener(this);
        }
        my_ll_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_ll_publish:
                if(NetWorkUtils.checkNetWork(getActivity())){
                    String accountType=myAcahe.getAsString("accouttypes");
                    if(StringUtils.isEquals("person",accountType)){
                        if(perUser==null){
                            break;
                        }
                        if(perUser.getPhone()!=null&&!StringUtils.isBlank(perUser.getPhone())){
                            if(perUser.getState()==0||perUser.getState()==2){
                                intent=new Intent();
                                intent.setClass(getActivity(),PublishRequiredActivity.class);
                                getActivity().startActivity(intent);
                            }else if(perUser.getState()==1){
                                ToastUtils.show(getActivity(),R.string.square_tishi2);
                            }
                        }else{
                            ToastUtils.show(getActivity(),R.string.square_tishi1);
                        }
                    }else{
                        if(compUser==null){
                            break;
                        }
                        if(compUser.getPhone()!=null&&!StringUtils.isBlank(compUser.getPhone())){
                            if(compUser.getState()==0){
                                if(StringUtils.isEquals(myAcahe.getAsString("compRole"),"guanliyuan")){
                                    intent=new Intent();
                                    intent.setClass(getActivity(),PublishRequiredActivity.class);
                                    getActivity().startActivity(intent);
                                }else{
                                    ToastUtils.show(getActivity(),R.string.square_tishi3);
                                }
                            }else{
                                ToastUtils.show(getActivity(),R.string.square_tishi2);
                            }
                        }else{
                            ToastUtils.show(getActivity(),R.string.square_tishi1);
                        }
                    }
                }else{
                    ToastUtils.show(getActivity(),R.string.network_jianchawangluo);
                }
                break;
            case R.id.compmy_img_head:
                intent = new Intent();
                intent.setClass(getActivity(), CompanyDataActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            case R.id.compmy_img_msg:
                intent=new Intent();
                intent.setClass(getActivity(), MessageActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            case R.id.my_img_head:
                if (accountType.equals("person")) {
                    intent = new Intent();
                    intent.setClass(getActivity(), PersonalDataActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.fragment_my_img_participate:
                intent = new Intent();
                intent.setClass(getActivity(), MyCollectActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_my_img_msg:
                intent = new Intent();
                intent.setClass(getActivity(), MessageActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * 获取个人账号
     */
    public void getPersonAccount() {
        if (loadingDialog == null) {
            loadingDialog=CustomProgressDialog.createDialog(getActivity(),R.drawable.loading1);
        }
        String token = myAcahe.getAsString("sessionid");
        String getPersonUrl = "http://www.app-server.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", accountType);
        IRequest.post(getActivity(), getPersonUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                loadingDialog.dismiss();
                Log.i("获取个人信息页", response);
                if (!StringUtils.isBlank(response)) {
                    perUser = JSON.parseObject(response, PerUser.class);
                    myAcahe.remove("userId");
                    myAcahe.remove("perjson");
                    myAcahe.put("userId", perUser.getUserId() + "");
                    setPersonData();
                    myAcahe.put("perjson", response);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }


    /**
     * 获取商家账号
     */
    public void getComAccount() {
        if (loadingDialog == null) {
            loadingDialog=CustomProgressDialog.createDialog(getActivity(),R.drawable.loading1);
        }
        String token = myAcahe.getAsString("copSessionid");
        String getCompUrl = "http://www.app-server.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        params.put("token", token);
        params.put("accountType", accountType);
        IRequest.post(getActivity(), getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                loadingDialog.dismiss();
                Log.i("获取商家信息页", response);
                if (!StringUtils.isBlank(response)) {
                    compUser = JSON.parseObject(response, CompUser.class);
                    myAcahe.remove("compuserid");
                    myAcahe.put("compuserid", compUser.getUserId() + "");
                    setCompData();
                    myAcahe.put("compjson", response);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 设置个人信息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setPersonData() {
        if (perUser.getNickname() != null && !perUser.getNickname().equals("")) {
            nickname.setText(perUser.getNickname());
        }
        if (perUser.getAvatar() != null) {
            String imgUrl = "" + perUser.getAvatar();
            if (!perUser.getAvatar().contains("http")) {
                imgUrl = "http://www.app-server.example" + perUser.getAvatar();
            }
            ImageLoader.getInstance().displayImage(imgUrl, my_img_head, SysApplication.initoptions(), releaseBitmap);
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        mBitmaps.add(bitmap);
                        FastBlur fastBlur = new FastBlur();
                        if (fastBlur.fastblur(getActivity(), bitmap, 80) != null) {
                            myinfo_layout_head.setBackground(BitmapUtils.bitmap2Drawable(fastBlur.
                                    fastblur(getActivity(), bitmap, 80)));
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            if (isAdded()) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.myinfo_bg);
                FastBlur fastBlur = new FastBlur();
                myinfo_layout_head.setBackground(BitmapUtils.bitmap2Drawable(fastBlur.fastblur(getActivity(), bmp, 80)));
            }
        }
    }

    /**
     * 设置公司信息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCompData() {
        if (compUser.getShortName() != null) {
            compmy_tv_nickname.setText(compUser.getShortName());
        }
        if (compUser.getAvatar() != null) {
            String imgUrl = "" + compUser.getAvatar();
            ImageLoader.getInstance().displayImage(imgUrl, compmy_img_head,
                    SysApplication.initoptions(), releaseBitmap);
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        mBitmaps.add(bitmap);
                        FastBlur fastBlur = new FastBlur();
                        compmy_rl_back.setBackground(BitmapUtils.
                                bitmap2Drawable(fastBlur.fastblur(getActivity(), bitmap, 80)));
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (StringUtils.isEquals(result, "true")) {
                    fragmentMyNotJudge.updateData();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        System.gc();
        cleanAdapterBitmapList();
        releaseBitmap.cleanBitmapList();
    }

    /**
     * 内存回收
     */
    public void cleanAdapterBitmapList() {
        if (mBitmaps.size() > 0) {
            for (int i = 0; i < mBitmaps.size(); i++) {
                Bitmap b = mBitmaps.get(i);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }
    public void getNotRedNum(){
        String url= "http://www.app-server.example/app/msg-pushs!msgCount.action?";
        RequestParams params=new RequestParams();
        params.put("msgPush.targetUserId",userId);
        params.put("msgPush.targetUserType",accountType);
        params.put("types","1,6,7,8");
        IRequest.post(getActivity(), url, params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                android.util.Log.i("获得信息未读数",response);
                int count=0;
                if(JSONUtils.getBoolean(response,"success",false)){
                    if(JSONUtils.getInt(response,"count1",0)!=0){
                        count+=JSONUtils.getInt(response,"count1",0);
                    }
                    if(JSONUtils.getInt(response,"count7",0)!=0){
                        count+=JSONUtils.getInt(response,"count7",0);
                    }

                    if(JSONUtils.getInt(response,"count6",0)!=0){
                        count+=JSONUtils.getInt(response,"count6",0);
                    }
                    if(JSONUtils.getInt(response,"count8",0)!=0){
                        count+=JSONUtils.getInt(response,"count8",0);
                    }

                    if(StringUtils.isEquals("person",accountType)){
                        if(fragment_my_ll_msg!=null&&getActivity()!=null){
                            BadgeView bv=new BadgeView(getActivity(),fragment_my_ll_msg);
                            if(count>0){
                                bv.setText(count+"");
                                bv.setTextColor(Color.WHITE);
                                bv.setTextSize(10);
                                bv.setBadgePosition(2);
                                bv.show();
                            }else{
                                bv.hide();
                            }
                        }
                    }else{
                        if(compmy_ll_msg!=null&&getActivity()!=null){
                            BadgeView bv=new BadgeView(getActivity(),compmy_ll_msg);
                            if(count>0){
                                bv.setText(count+"");
                                bv.setTextColor(Color.WHITE);
                                bv.setTextSize(10);
                                bv.setBadgePosition(2);
                                bv.show();
                            }else{
                                bv.hide();
                            }
                        }
                    }
                }else{
                    ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
                }
            }
            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
            }
        });
    }
    public void lookPv(){
        String lookPvNum="http://www.app-server.example/app/publishs!getPublisherMessage.action?";
        RequestParams params=new RequestParams();
        params.put("topic.userId",userId);
        params.put("topic.userType",accountType);
        params.put("topic.checkUserId","");
        IRequest.post(getActivity(), lookPvNum, params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                android.util.Log.i("发布者的pv,发布数量",response);
                if(!StringUtils.isBlank(JSONUtils.getString(response,"pvNum","0"))){
                    compmy_tv_pvnum.setText(JSONUtils.getString(response,"pvNum","0"));
                }
                if(!StringUtils.isBlank(JSONUtils.getString(response,"num","0"))){
                    compmy_tv_publishnum.setText(JSONUtils.getString(response,"num","0"));
                }
            }
            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
            }
        });
    }
}
