/*
 * Runs an AR menu screen in which six buttons switch a child fragment shown in ll_menu_content. A
 * dial and pointer image pair shows which tab is active. onCreateView binds views, wires click
 * listeners and opens the ball tab first. Each button tap reports its tab number to a BackListener
 * before switching. toChangeTab skips the switch when the tab is already current, and otherwise
 * changeTab builds a new child fragment, updates the dial images and replaces the content. A long
 * press on the pointer opens the photo screen only while the gold tab is active.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARTakePictureActivity;

public class FragmentAR extends Fragment implements View.OnClickListener {

    /**
     * Each is replaced with a new instance every time its tab is opened, so no child fragment
     * state is reused between switches.
     */
    private FragmentARDaoQi mMenu_DaoQi;
    private FragmentARMyGold mMenu_mygold;
    private FragmentARBall mMenu_Ball;
    private FragmentARMysteryGift mMenu_mystery;
    private FragmentARSquare mMenu_square;
    private FragmentARLucky mMenu_lucky;

    /**
     * These values are also sent to BackListener, where onClick passes them as the matching
     * literals 1 to 6.
     */
    private static final int TAB_MENU_FLAG = 1;
    private static final int TAB_MENU_MYGOD = 2;
    private static final int TAB_MENU_BALL = 3;
    private static final int TAB_MENU_MYSTERY = 4;
    private static final int TAB_MENU_SQUARE = 5;
    private static final int TAB_MENU_LUCKY = 6;

    /**
     * Starts at 0, which matches no tab, so the first toChangeTab call in onCreateView always
     * runs.
     */
    public int mTabIndex;

    @Bind(R.id.ar_zhuanpan)
    ImageView mArZhuanpan;
    /**
     * ar_zhuanpan is found again by the same id as mArZhuanpan, so both fields refer to one view.
     * ar_zhizhen is only ever found manually.
     */
    private ImageView ar_zhuanpan;
    private ImageView ar_zhizhen;
    @Bind(R.id.ar_guangchang)
    Button mArGuangchang;
    @Bind(R.id.ar_daolu)
    Button mArDaolu;
    @Bind(R.id.ar_choujiang)
    Button mArChoujiang;
    @Bind(R.id.ar_wodetian)
    Button mArWodetian;
    @Bind(R.id.ar_qiqiu)
    Button mArQiqiu;
    @Bind(R.id.ar_gift)
    Button mArGift;
    @Bind(R.id.ar_mygold_fl)
    FrameLayout mArMygoldFl;
    @Bind(R.id.ll_fragment)
    FrameLayout mLlFragment;
    @Bind(R.id.tv_menuar_tishi)
    TextView tvMenuarTishi;
    /**
     * onClick calls this without a null check, so setListener must be called before any button is
     * tapped.
     */
    private BackListener backListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.home_fragment_menu_ar, container, false);
        ButterKnife.bind(this,view);
        ar_zhuanpan= (ImageView) view.findViewById(R.id.ar_zhuanpan);
        ar_zhizhen= (ImageView) view.findViewById(R.id.ar_zhizhen);

        mArGuangchang.setOnClickListener(this);
        mArDaolu.setOnClickListener(this);
        mArWodetian.setOnClickListener(this);
        mArQiqiu.setOnClickListener(this);
        mArGift.setOnClickListener(this);
        mArChoujiang.setOnClickListener(this);

        // The handler returns true in every case, so the long press is consumed even when no
        // screen opens.
        ar_zhizhen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //拍照页面
                if(mTabIndex==TAB_MENU_MYGOD){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),ARTakePictureActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });


        toChangeTab(TAB_MENU_BALL);
        return view;
    }

    //选择menu导航页
    public void toChangeTab(int mTabMenuPerson) {
        if (mTabIndex != mTabMenuPerson) {
            changeTab(mTabMenuPerson);
            mTabIndex = mTabMenuPerson;
        }
    }


    /**
     * Only the gold tab shows the hint text, which matches the tab whose pointer long press opens
     * the photo screen. An index outside 1 to 6 commits an empty transaction.
     * commitAllowingStateLoss lets the switch go through after the host has saved its state.
     */
    public void changeTab(int tabIndex) {
        FragmentManager fm=getFragmentManager();
        if(fm!=null){
            FragmentTransaction ft=fm.beginTransaction();
            switch (tabIndex){
                case TAB_MENU_FLAG:
                    //道旗
                    tvMenuarTishi.setVisibility(View.GONE);
                    mMenu_DaoQi=new FragmentARDaoQi();
                    setSelectedTab(TAB_MENU_FLAG);
                    ft.replace(R.id.ll_menu_content,mMenu_DaoQi);
                    break;
                case TAB_MENU_MYGOD:
                    //我的金
                    tvMenuarTishi.setVisibility(View.VISIBLE);
                    mMenu_mygold=new FragmentARMyGold();
                    setSelectedTab(TAB_MENU_MYGOD);
                    ft.replace(R.id.ll_menu_content,mMenu_mygold);
                    break;
                case TAB_MENU_BALL:
                    //七彩球
                    tvMenuarTishi.setVisibility(View.GONE);
                    mMenu_Ball=new FragmentARBall();
                    setSelectedTab(TAB_MENU_BALL);
                    ft.replace(R.id.ll_menu_content,mMenu_Ball);
                    break;
                case TAB_MENU_MYSTERY:
                    //神秘礼物
                    tvMenuarTishi.setVisibility(View.GONE);
                    mMenu_mystery=new FragmentARMysteryGift();
                    setSelectedTab(TAB_MENU_MYSTERY);
                    ft.replace(R.id.ll_menu_content,mMenu_mystery);
                    break;
                case TAB_MENU_SQUARE:
                    //广场
                    tvMenuarTishi.setVisibility(View.GONE);
                    mMenu_square=new FragmentARSquare();
                    setSelectedTab(TAB_MENU_SQUARE);
                    ft.replace(R.id.ll_menu_content,mMenu_square);
                    break;
                case TAB_MENU_LUCKY:
                    //抽奖
                    tvMenuarTishi.setVisibility(View.GONE);
                    mMenu_lucky=new FragmentARLucky();
                    setSelectedTab(TAB_MENU_LUCKY);
                    ft.replace(R.id.ll_menu_content,mMenu_lucky);
                    break;
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The drawable suffixes do not follow the tab numbers; for example, the square tab (5) uses
     * the "lone" dial and pointer 1. An unknown index leaves both images unchanged.
     */
    public void setSelectedTab(int index) {
        if(index==TAB_MENU_FLAG){
            ar_zhuanpan.setBackgroundResource(R.drawable.ar_guild_zhuanpan_l2);
            ar_zhizhen.setBackgroundResource(R.drawable.ar_guild_zhizhen2);
        }else if(index==TAB_MENU_MYGOD){
            ar_zhuanpan.setBackgroundResource(R.drawable.ar_guild_zhuanpan_l4);
            ar_zhizhen.setBackgroundResource(R.drawable.ar_guild_zhizhen4);
        }else if(index==TAB_MENU_BALL){
            ar_zhuanpan.setBackgroundResource(R.drawable.ar_guild_zhuanpan_l5);
            ar_zhizhen.setBackgroundResource(R.drawable.ar_guild_zhizhen5);
        }else if(index==TAB_MENU_MYSTERY){
            ar_zhuanpan.setBackgroundResource(R.drawable.ar_guild_zhuanpan_l6);
            ar_zhizhen.setBackgroundResource(R.drawable.ar_guild_zhizhen6);
        }else if(index==TAB_MENU_SQUARE){
            ar_zhuanpan.setBackgroundResource(R.drawable.ar_guild_zhuanpan_lone);
            ar_zhizhen.setBackgroundResource(R.drawable.ar_guild_zhizhen1);
        }else if(index==TAB_MENU_LUCKY){
            ar_zhuanpan.setBackgroundResource(R.drawable.ar_guild_zhuanpan_l3);
            ar_zhizhen.setBackgroundResource(R.drawable.ar_guild_zhizhen3);
        }
    }

    @Override
    public void onClick(View v) {
        // For example, tapping ar_guangchang reports 5 and then switches to TAB_MENU_SQUARE. The
        // listener is notified even when that tab is already showing.
        switch (v.getId()){
            case R.id.ar_guangchang:
                //广场
                backListener.requestSuccess(5);
                toChangeTab(TAB_MENU_SQUARE);
                break;
            case R.id.ar_daolu:
                //道旗
                backListener.requestSuccess(1);
                toChangeTab(TAB_MENU_FLAG);
                break;
            case R.id.ar_choujiang:
                //抽奖
                backListener.requestSuccess(6);
                toChangeTab(TAB_MENU_LUCKY);
                break;
            case R.id.ar_wodetian:
                //我的金
                backListener.requestSuccess(2);
                toChangeTab(TAB_MENU_MYGOD);
                break;
            case R.id.ar_qiqiu:
                //七彩球
                backListener.requestSuccess(3);
                toChangeTab(TAB_MENU_BALL);
                break;
            case R.id.ar_gift:
                //神秘礼物
                backListener.requestSuccess(4);
                toChangeTab(TAB_MENU_MYSTERY);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Receives the number, 1 to 6, of the tab the user tapped.
     */
    public interface  BackListener{
        void requestSuccess(int TabIndex);
    }

    public void setListener(FragmentAR.BackListener listener) {
        backListener=listener;
    }
}
