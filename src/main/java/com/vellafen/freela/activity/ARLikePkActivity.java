/*
 * Shows a ranking of topics by collect count, using the list passed in through the intent under
 * lsttopic. On creation ButterKnife binds the two counter texts and the horizontal list. setData
 * then totals the counts, finds the largest and sorts the list from highest to lowest with order.
 * It hands the sorted list to ARLikePkListAdapter together with that largest count.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ARLikePkListAdapter;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ARLikePkActivity extends BaseActivity {
    @Bind(R.id.tv_arlike_topicNum)
    TextView tvArlikeTopicNum;
    @Bind(R.id.tv_arlike_collectnum)
    TextView tvArlikeCollectnum;
    @Bind(R.id.hlv_arlikepk_pvresult)
    HorizontalListView hlvArlikepkPvresult;

    private ListView listView;
    private ARLikePkListAdapter arLikePkListAdapter;
    /**
     * maxnum is the highest collect count seen and sumNum their total; both start at 0 and
     * accumulate in setData.
     */
    private int maxnum, sumNum;
    private List<MapData> dataList, mDataTopics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arlike_pk);
        // Must run after setContentView and before setData, which writes into the bound views.
        ButterKnife.bind(this);
        initData();
        setData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dataList = new ArrayList<MapData>();
        mDataTopics = new ArrayList<MapData>();
    }

    /**
     * 设置默认数据
     */
    private void setDefaultData() {
        // Builds six sample entries with collect counts 0 to 5, so maxnum ends at 5 unless it was
        // already higher.
        for (int i = 0; i < 6; i++) {
            MapData topic = new MapData();
            topic.setCollectNum("" + i);
            topic.setTopicPublisherIcon("http://203.0.113.10:9090/resources/static/topic/comp/100007/1501577681555.png");
            topic.setTopicPublisher("李明");
            if (maxnum < Integer.parseInt(topic.getCollectNum())) {
                maxnum = Integer.parseInt(topic.getCollectNum());
            }
            dataList.add(topic);
        }
        arLikePkListAdapter = new ARLikePkListAdapter(ARLikePkActivity.this, maxnum);
        hlvArlikepkPvresult.setAdapter(arLikePkListAdapter);
        arLikePkListAdapter.addendData(dataList, true);
        arLikePkListAdapter.notifyDataSetChanged();
    }


    /**
     * 设置数据
     */
    private void setData() {
        // The extra replaces the empty list from initData; blank counts are treated as 0, e.g.
        // counts 3, blank and 7 give maxnum 7 and sumNum 10.
        mDataTopics = (List<MapData>) getIntent().getSerializableExtra("lsttopic");
        for (int i = 0; i <= mDataTopics.size() - 1; i++) {
            int collectNum = StringUtils.isNotBlank(mDataTopics.get(i).getCollectNum()) ? Integer.parseInt(mDataTopics.get(i).getCollectNum()) : 0;
            if (maxnum < collectNum) {
                maxnum = collectNum;
            }
            sumNum += collectNum;
        }
        // Sorting happens after the totals are taken, so it changes only the display order: the
        // example becomes 7, 3, blank.
        Collections.sort(mDataTopics, new order());

        // The first counter shows how many topics were passed, the second the summed collect
        // count.
        tvArlikeTopicNum.setText(mDataTopics.size() + "");
        tvArlikeCollectnum.setText(sumNum + "");

        // The adapter receives maxnum at construction, so the largest count must be known before
        // it is created.
        arLikePkListAdapter = new ARLikePkListAdapter(ARLikePkActivity.this, maxnum);
        hlvArlikepkPvresult.setAdapter(arLikePkListAdapter);
        arLikePkListAdapter.addendData(mDataTopics, true);
        arLikePkListAdapter.notifyDataSetChanged();

    }


    /**
     * Orders entries by collect count from highest to lowest, reading blank counts as 0.
     */
    public class order implements Comparator<MapData> {


        @Override
        public int compare(MapData u1, MapData u2) {

            int collectNum1 = StringUtils.isNotBlank(u1.getCollectNum()) ? Integer.parseInt(u1.getCollectNum()) : 0;
            int collectNum2 = StringUtils.isNotBlank(u2.getCollectNum()) ? Integer.parseInt(u2.getCollectNum()) : 0;
            // Subtracting the first count from the second gives a negative result when u1 has
            // more, which puts u1 first.
            return collectNum2 - collectNum1;
        }
    }

}
