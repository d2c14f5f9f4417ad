/*
 * Shows a topic's address on an AMap map. The address text is set whenever a topic is passed in.
 * When the topic's latitude and longitude parse as numbers, a titled marker is placed there and
 * the camera jumps to it at zoom 16. The MapView receives each lifecycle call the activity gets,
 * as the map SDK expects.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

/**
 * 活动地址：在地图上标出话题（extra "topic"）的地址。
 * 话题没有经纬度时只显示地址文字。
 */
public class GeocoderActivity extends BaseActivity implements View.OnClickListener {

	private MapView geocoder_mapview;
	private AMap aMap;
	private TextView geocoder_tv_address, register_biaoti;
	private ImageView regiser_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		SysApplication.getInstance().addActivity(this);
		geocoder_mapview = $(R.id.geocoder_mapview);
		geocoder_tv_address = $(R.id.geocoder_tv_address);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
		register_biaoti.setText("活动地址");
		regiser_back.setOnClickListener(this);
		// The MapView must get onCreate with the saved state before getMap is used.
		geocoder_mapview.onCreate(savedInstanceState);
		aMap = geocoder_mapview.getMap();

		Topic topic = (Topic) getIntent().getSerializableExtra("topic");
		if (topic != null) {
			showTopic(topic);
		}
	}

	public void showTopic(Topic topic) {
		geocoder_tv_address.setText(topic.getAddress());
		// A blank coordinate leaves the map at its default view with no marker.
		if (StringUtils.isBlank(topic.getLatitude()) || StringUtils.isBlank(topic.getLongitude())) {
			return;
		}
		try {
			// Parses latitude first, then longitude; for example "39.9" and "116.4" give
			// LatLng(39.9, 116.4). Text that is not a number lands in the catch below, and only
			// the address is shown.
			LatLng latLng = new LatLng(Double.parseDouble(topic.getLatitude()), Double.parseDouble(topic.getLongitude()));
			aMap.addMarker(new MarkerOptions().position(latLng).title(topic.getAddress()));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		} catch (NumberFormatException e) {
			// 经纬度不是数字
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.regiser_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		geocoder_mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		geocoder_mapview.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		geocoder_mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The map is torn down before the activity's own onDestroy runs.
		geocoder_mapview.onDestroy();
		super.onDestroy();
	}
}
