/*
 * Turns the nearby AR gift list from FragmentARSquare into a draw: it reuses the parent's location
 * lookup, nearby search and receive chain, but replaces the horizontal picture list with one
 * button that starts the receive flow for a randomly picked gift.
 */
package com.vellafen.freela.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.util.ToastUtils;

import java.util.Random;

/**
 * AR抽奖：在附近的AR礼包里随机抽一个，抽中即走领取流程（附近礼包和领取流程同AR广场）。
 */
public class FragmentARLucky extends FragmentARSquare {

    /**
     * Stays disabled until showGifts runs, which happens only after a successful nearby search.
     */
    private Button btn_arlucky_draw;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ar_lucky;
    }

    @Override
    protected void initView() {
        // Sets the parent's tv_tishi field so that messages written by the parent and by this
        // class go to this layout's text view.
        tv_tishi = (TextView) view.findViewById(R.id.tv_arlucky_tishi);
        btn_arlucky_draw = (Button) view.findViewById(R.id.btn_arlucky_draw);
        btn_arlucky_draw.setText("抽奖");
        btn_arlucky_draw.setEnabled(false);
        btn_arlucky_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloudItems.size() == 0) {
                    ToastUtils.show(getActivity(), "附近暂无礼包，换个地方试试");
                } else {
                    // Picks a uniformly random index; with 4 gifts nextInt(4) yields 0 to 3, and
                    // that gift's topic id starts the parent's receive chain.
                    receive(mCloudItems.get(new Random().nextInt(mCloudItems.size())).getTopicId());
                }
            }
        });
    }

    @Override
    protected void showGifts() {
        btn_arlucky_draw.setEnabled(true);
        if (mCloudItems.size() == 0) {
            tv_tishi.setText("附近暂无礼包，换个地方试试");
        } else {
            tv_tishi.setText("附近有" + mCloudItems.size() + "个礼包，抽一个吧");
        }
    }
}
