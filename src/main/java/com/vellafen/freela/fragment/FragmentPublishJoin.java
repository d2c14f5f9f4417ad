/*
 * Shows the participant records for the topic whose id sits in PublishManageActivity.topicId, as a
 * paged pull-to-refresh list that loads the first time the fragment is visible. initData must run
 * before any request, because it creates locallist and picks the token and user id from ACache by
 * account type; lazyLoad keeps that order and runs it once. Tapping a row whose message is not
 * blank opens a popup that turns that message's JSON into name and value rows. Two buttons post to
 * the server: one fetches every record and writes a spreadsheet through JxlCreates, the other asks
 * for a selection condition and opens OneNewGroupActivity with the member strings the server
 * returns.
 */
package com.vellafen.freela.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.OneNewGroupActivity;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.adapter.PartInfoAdapter;
import com.vellafen.freela.adapter.PublishJoinAdapter;
import com.vellafen.freela.model.PartInfo;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.JxlCreates;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPublishJoin extends LazyFragment implements View.OnClickListener {
    private View view;
    private CustomProgressDialog loadingDialog;
    private ACache myAcahe;
    private LinearLayout publishjoin_ll_daochu;
    private PullToRefreshListView joinList;
    /**
     * Holds every record fetched since the last pull-down; each page is appended, and the whole
     * list is handed to the adapter again after every non-empty page.
     */
    private List<ParticipateDetailes> locallist;
    /**
     * Starts at 0 and is raised before each request, so the first request asks for page 1; a
     * failed request lowers it again.
     */
    private int currentPage = 0;
    private String userId, token;
    private PublishJoinAdapter adapter;
    public LinearLayout publishjoin_ll_onecreatgroup;
    /**
     * Rebuilt on each export or group request: from export it holds "person_" plus each distinct
     * user id, from group creation the raw strings in the server's data array.
     */
    public List<String> members;
    private List<ParticipateDetailes> selectList;
    private ImageView allfree_img_state;
    private LinearLayout allfree_ll_state;
    /**
     * One-shot guard for lazyLoad; once true, later visibility changes do not reload.
     */
    private boolean ifCanSee;
    private TextView allfree_tv_state;
    private PopupWindow popupWindow;
    private ListView lv_receivelist;
    private CircleImageView img_head;
    private TextView tv_username;
    private LinearLayout pop_closed;
    private PartInfoAdapter partInfoAdapter;
    private View popupWindow_view;
    private List<PartInfo> listParts;

    /**
     * initView must run before setClick, because the listeners are attached to views found there.
     * The adapter exists from this point, so data that arrives after lazyLoad always has a target.
     * Mode BOTH turns on both the pull-down and pull-up callbacks used in setClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_publishjoin, container, false);
        initView();
        setClick();
        adapter = new PublishJoinAdapter(getActivity());
        joinList.setAdapter(adapter);
        joinList.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    /**
     * Runs the setup and the first page load only on the first call made while isVisible is true;
     * every later call does nothing because ifCanSee stays true.
     */
    @Override
    protected void lazyLoad() {
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            loadMoreData();
        }
    }

    /**
     * The title is stored under the key "title" in the arguments; nothing in this class reads it
     * back.
     */
    public static FragmentPublishJoin newInstance(String s) {
        Bundle bd = new Bundle();
        bd.putString("title", s);
        FragmentPublishJoin fragment = new FragmentPublishJoin();
        fragment.setArguments(bd);
        return fragment;
    }

    /**
     * Looks up the export button, the group button, the list and the three empty-state views; they
     * are read by setClick, loadMoreData and the request callbacks.
     */
    public void initView() {
        publishjoin_ll_daochu = (LinearLayout) view
                .findViewById(R.id.publishjoin_ll_daochu);
        publishjoin_ll_onecreatgroup = (LinearLayout) view
                .findViewById(R.id.publishjoin_ll_onecreatgroup);
        joinList = (PullToRefreshListView) view.findViewById(R.id.publishjoin_listview);
        allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);

    }


    /**
     * When the cached account type is "comp", the company user id and company session are used,
     * otherwise the personal ones. These two values go into every request this fragment sends, so
     * they must be set before loadMoreData.
     */
    public void initData() {
        locallist = new ArrayList<>();
        myAcahe = ACache.get(getActivity());
        SysApplication.initImageLoader(getActivity());
        partInfoAdapter = new PartInfoAdapter(getActivity());
        if (StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")) {
            userId = myAcahe.getAsString("compuserid");
            token = myAcahe.getAsString("copSessionid");
        } else {
            userId = myAcahe.getAsString("userId");
            token = myAcahe.getAsString("sessionid");
        }
    }

    /**
     * Passes the whole of locallist to the adapter with false as the flag. The layout animation is
     * attached to lv_receivelist, the popup's list, so it applies only after a popup has been
     * built; joinList gets no animation here. A delay of 0.4 starts each child after 40% of the
     * previous child's animation time.
     */
    private void initializeAdapter() {
        adapter.addendData(locallist, false);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        if (lv_receivelist != null) {
            lv_receivelist.setLayoutAnimation(lac);
        }
        adapter.notifyDataSetChanged();
    }

    public void setClick() {
        joinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // position is offset by one for the pull-to-refresh header row
                if (((ParticipateDetailes) adapter.getAdapterData().get(position - 1)).getMessage() != null
                        && !StringUtils.isBlank(((ParticipateDetailes) adapter.getAdapterData()
                                .get(position - 1)).getMessage()))

                {
                    getPopupWindow((ParticipateDetailes) adapter.getAdapterData().get(position - 1));
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }
        });
        // Pull-down clears the records, the adapter and the page counter, so the increment in
        // loadMoreData asks for page 1 again. Pull-up keeps everything and asks for the next page.
        joinList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                locallist.clear();
                currentPage = 0;
                adapter.clearAdapter();
                loadMoreData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });
        // Both buttons are handled in this fragment's onClick, which switches on the view id.
        publishjoin_ll_daochu.setOnClickListener(this);
        publishjoin_ll_onecreatgroup.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publishjoin_ll_daochu:
                getAllReceiveList();

                break;
            // A company account may use the group dialog only when its cached role is
            // "guanliyuan"; other company roles see a toast instead. Personal accounts always get
            // the dialog.
            case R.id.publishjoin_ll_onecreatgroup:
                if (StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")) {
                    if (StringUtils.isEquals(myAcahe.getAsString("compRole"),
                            "guanliyuan")) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setItems(
                                getResources().getStringArray(R.array.select_daochu),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Dialog items are numbered from 0, so adding 1 sends the
                                        // server a condition number from 1; choosing the first
                                        // item sends 1.
                                        selectPersonToCreateGroup(arg1 + 1);
                                    }
                                });
                        builder1.show();
                    } else {
                        ToastUtils.show(this.getActivity(),
                                R.string.publishmanage_biaoti1);
                    }
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setItems(
                            getResources().getStringArray(R.array.select_daochu),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    selectPersonToCreateGroup(arg1 + 1);
                                }
                            });
                    builder1.show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * With a network, the page counter goes up before the request. Without one, the counter is
     * left unchanged, so a retry asks for the same page. The offline branch also stops the refresh
     * spinner, closes any loading dialog, empties the list and shows the no-network state. Each
     * view is null-checked before use.
     */
    private void loadMoreData() {
        if (NetWorkUtils.checkNetWork(getActivity())) {
            currentPage++;
            getPageComments();
        } else {
            if (joinList != null) {
                joinList.onRefreshComplete();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (adapter != null) {
                adapter.clearAdapter();
                adapter.notifyDataSetChanged();
            }
            if (allfree_ll_state != null) {
                allfree_ll_state.setVisibility(View.VISIBLE);
            }
            if (allfree_img_state != null) {
                allfree_img_state.setImageResource(R.drawable.app_nonet);
            }
            if (allfree_tv_state != null) {
                allfree_tv_state.setText(R.string.network_wangluoyichang);
            }

        }

    }

    /**
     * The topic id is read as a string from the static field on PublishManageActivity; the request
     * runs only when that string is not blank.
     */
    public void getPageComments() {
        loadingDialog = CustomProgressDialog.createDialog(getActivity(),
                R.drawable.loading1);
        if (!StringUtils.isBlank("" + PublishManageActivity.topicId)) {
            String topicId = "" + PublishManageActivity.topicId;

            TopicInfoTools.getTopicReceivedList(getActivity(), token, userId,
                    currentPage, topicId, new TopicListRequestListener() {
                        @Override
                        public void requestSuccess(String json) {
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                                loadingDialog.dismiss();
                            }

                            joinList.onRefreshComplete();
                            Log.i("活动领取列表", json);
                            JSONArray jsonArray = JSONUtils.getJSONArray(json, "data",
                                    null);
                            if (jsonArray == null) {
                                return;
                            }
                            Log.i("活动领取列表个数1", jsonArray.length() + "");
                            // Each element is parsed into a ParticipateDetailes and appended. The
                            // adapter is refreshed once, at the last index: with three elements,
                            // initializeAdapter runs when i is 2.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js = JSONUtils.getJSONObject(jsonArray, i,
                                            null);
                                    ParticipateDetailes perUsers = JSON.parseObject(
                                            js.toString(), ParticipateDetailes.class);
                                    locallist.add(perUsers);
                                    if (i == jsonArray.length() - 1) {
                                        initializeAdapter();
                                    }
                                }
                            } else {
                                // An empty array on the first page means the topic has no records,
                                // so the empty state is shown. An empty array on a later page
                                // means the list is complete, so only a toast appears.
                                if (currentPage == 1) {
                                    allfree_ll_state.setVisibility(View.VISIBLE);
                                    allfree_img_state
                                            .setImageResource(R.drawable.app_nodata);
                                    allfree_tv_state
                                            .setText(R.string.activity_nolingqu);
                                    adapter.clearAdapter();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.show(getActivity(),
                                            R.string.activity_nomorereceive);
                                }
                            }
                        }

                        @Override
                        public void requestError() {
                            loadingDialog.dismiss();
                            currentPage--;
                            joinList.onRefreshComplete();
                            ToastUtils.show(getActivity(),
                                    R.string.network_fuwuqiyichang);

                        }
                    });
        }
    }

    /**
     * Sends the token and topic id to the export endpoint and receives all records at once, not
     * page by page. When success is false, only the loading dialog is closed and nothing else is
     * shown.
     */
    private void getAllReceiveList() {
        loadingDialog = CustomProgressDialog.createDialog(getActivity(),
                R.drawable.loading1);
        if (!StringUtils.isBlank("" + PublishManageActivity.topicId)) {

            String topicId = "" + PublishManageActivity.topicId;
            String url = "https://www.service.example/app/publishs!exportUserReceiveToExcel.action?";
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("search.topicId", topicId);
            IRequest.post(getActivity(), url, params, new RequestListener() {

                @Override
                public void requestSuccess(String json) {
                    loadingDialog.dismiss();
                    members = new ArrayList<>();
                    selectList = new ArrayList<>();
                    Log.i("活动领取列表", json);
                    boolean insertsucess = JSONUtils.getBoolean(json, "success",
                            false);
                    if (insertsucess) {
                        JSONArray jsonArray = JSONUtils.getJSONArray(json, "data",
                                null);
                        // selectList keeps every record, but members skips user ids it already
                        // holds, found by scanning the list. Records for users 7, 7 and 9 give
                        // three rows in selectList and members equal to person_7 and person_9.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = JSONUtils.getJSONObject(jsonArray, i,
                                        null);
                                ParticipateDetailes perUsers = JSON.parseObject(
                                        js.toString(), ParticipateDetailes.class);
                                selectList.add(perUsers);
                                boolean ifHave = false;
                                for (String member : members) {
                                    if (StringUtils.isEquals(member, "person_"
                                            + perUsers.getUserId())) {
                                        ifHave = true;
                                    }
                                }
                                if (!ifHave) {
                                    members.add("person_" + perUsers.getUserId());
                                }
                            }
                            exportExcel(selectList);
                        } else {
                            ToastUtils.show(SysApplication.getContext(),
                                    R.string.publishjoin_tishi1);
                        }
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.network_fuwuqiyichang,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * seluser is the 1-based menu choice, sent as searchConditionNum together with the token and
     * topic id.
     */
    private void selectPersonToCreateGroup(int seluser) {
        loadingDialog = CustomProgressDialog.createDialog(getActivity(),
                R.drawable.loading1);
        if (!StringUtils.isBlank("" + PublishManageActivity.topicId)) {
            String topicId = "" + PublishManageActivity.topicId;

            String url = "https://www.service.example/app/publishs!searchOnCreateGroup.action?";

            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("topicId", topicId);

            params.put("searchConditionNum", "" + seluser);
            IRequest.post(getActivity(), url, params, new RequestListener() {

                @Override
                public void requestSuccess(String json) {
                    loadingDialog.dismiss();
                    members = new ArrayList<>();
                    Log.i("一键建群选择人群", json);
                    boolean insertsucess = JSONUtils.getBoolean(json, "success",
                            false);
                    if (insertsucess) {
                        JSONArray jsonArray = JSONUtils.getJSONArray(json, "data",
                                null);
                        // Each array element is added as its string form. An element whose read
                        // throws is logged and left out, and the loop carries on. A non-empty
                        // result is passed to OneNewGroupActivity as a String array under
                        // "person_oneGroup"; an empty one shows a toast instead.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    members.add(jsonArray.get(i).toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent intent = new Intent();
                            intent.putExtra("person_oneGroup", members
                                    .toArray(new String[members.size()]));
                            intent.setClass(getActivity(), OneNewGroupActivity.class);
                            startActivity(intent);

                        } else {
                            ToastUtils.show(getActivity(), R.string.freering_tishi6);

                        }
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.network_fuwuqiyichang,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Inflates a new popup view on each call and fills its list through getPartInfo before the
     * window exists. The nickname and avatar come from the tapped record. The window is a fixed
     * 800 by 1200 pixels and focusable. It is built here but shown by the item click handler.
     */
    protected void initPopuptWindow(ParticipateDetailes perUsers) {

        popupWindow_view = getActivity().getLayoutInflater().inflate(
                R.layout.poplayout_partinfo, null, false);
        lv_receivelist = (ListView) popupWindow_view
                .findViewById(R.id.lv_receivelist);
        img_head = (CircleImageView) popupWindow_view.findViewById(R.id.img_head);
        pop_closed = (LinearLayout) popupWindow_view.findViewById(R.id.pop_closed);
        tv_username = (TextView) popupWindow_view.findViewById(R.id.tv_username);
        lv_receivelist.setAdapter(partInfoAdapter);
        getPartInfo(perUsers);

        tv_username.setText(perUsers.getNickname());
        ImageLoader.getInstance().displayImage("" + perUsers.getAvatar(),
                img_head, SysApplication.initoptions());


        popupWindow = new PopupWindow(popupWindow_view, 800, 1200, true);

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Dims the whole activity window to 140/255, about 0.55 alpha, while the popup is up; the
        // dismiss listener below sets it back to 1.
        backgroundAlpha(140 / 255f);
        pop_closed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // A touch on the popup's root view closes it and clears the field. Returning false leaves
        // the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

            }
        });

    }

    private void getPopupWindow(ParticipateDetailes perUsers) {
        // An existing popup is dismissed here, and a new one is always built for the tapped row.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        initPopuptWindow(perUsers);
    }

    /**
     * Changes the alpha of the host activity's window, not the popup's, so every dim must be
     * matched by a reset to 1 when the popup closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * The record's message is parsed as a JSON object. Field names come from
     * JSONUtils.analyzeJsonToArray for the "key" entry, and each name's value is read from the
     * same object, or "" when absent. If the names list holds "phone" and the object has "phone"
     * mapped to "123", one row phone/123 results; a missing entry gives an empty value. A new list
     * is built on each call and handed to the shared partInfoAdapter.
     */
    private void getPartInfo(ParticipateDetailes perUsers) {
        JSONObject jsonObject = JSONUtils.getJSONObject(perUsers.getMessage(), null);

        String[] partInfos = JSONUtils.analyzeJsonToArray(jsonObject, "key");
        listParts = new ArrayList<>();
        for (int i = 0; i < partInfos.length; i++) {
            PartInfo partInfo1 = new PartInfo();

            partInfo1.setPartName(partInfos[i]);
            String partValue = JSONUtils.getString(jsonObject, partInfos[i], "");
            partInfo1.setPartValue(partValue);
            listParts.add(partInfo1);
        }

        partInfoAdapter.addendData(listParts, true);
        partInfoAdapter.notifyDataSetChanged();
    }

    /**
     * A non-empty list is written by JxlCreates, and the toast names the file join.xls under the
     * external storage directory. An empty list shows the same no-records toast as an empty export
     * response.
     */
    public void exportExcel(List<ParticipateDetailes> list) {
        if (list.size() != 0) {
            JxlCreates jxl = new JxlCreates();
            jxl.excelCreate(list);
            ToastUtils.show(getActivity(), "文件join.xls已成功保存至"
                    + Environment.getExternalStorageDirectory());
        } else {
            ToastUtils.show(getActivity(), R.string.publishjoin_tishi1);
        }
    }
}
