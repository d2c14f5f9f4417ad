/*
 * Shows a camera preview behind six buttons and opens a different AR screen for each one. onCreate
 * sets the layout, lets Butter Knife fill the annotated fields and then registers the activity as
 * the click listener of all six buttons. onClick dispatches on the clicked view's id. Three
 * buttons lead to the same picture search screen, and the others open the street light,
 * location-based search and flying gift screens.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.view.CameraSurfaceView;

public class ARNewGuildActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The generated binder fills each field from the id in its annotation, so these fields cannot
     * be private.
     */
    @Bind(R.id.arpicture_csv_camera)
    CameraSurfaceView mArpictureCsvCamera;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_navigation_page);
        // Must come after setContentView, because binding looks the ids up in the inflated layout.
        // The buttons stay null until it runs, so the listener setup below depends on this order.
        ButterKnife.bind(this);

        mArGuangchang.setOnClickListener(this);
        mArDaolu.setOnClickListener(this);
        mArChoujiang.setOnClickListener(this);
        mArWodetian.setOnClickListener(this);
        mArQiqiu.setOnClickListener(this);
        mArGift.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the six buttons have this listener; the camera view never reaches this switch.
        switch (v.getId()) {
            case R.id.ar_guangchang:
                openActivity(ARPictureSearchActivity.class);
                break;
            case R.id.ar_daolu:
                openActivity(ARStreetLightActivity.class);
                break;
            case R.id.ar_choujiang:
                openActivity(ARPictureSearchActivity.class);
                break;
            case R.id.ar_wodetian:
                openActivity(ARPictureSearchActivity.class);
                break;
            case R.id.ar_qiqiu:
                openActivity(ARPictureSearchLbsActivity.class);
                break;
            case R.id.ar_gift:
                openActivity(ARFlyGiftActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
