/*
 * Lets the user pick an address for a topic and hands it back to the caller through setResult,
 * together with the coordinates from a single AMap location fix. The address is either the one
 * that fix reports or one the user types. onCreate starts one location request. onLocationChanged
 * stores the address and coordinates in fields that onClick and returnAddress read later. Until a
 * fix succeeds, both coordinates stay empty strings, so a typed address returned early carries ""
 * for longitude and latitude.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

/**
 * 选择话题地址：可用当前定位的地址，或输入地址（配当前定位的经纬度）。
 * 以 KEY_TOPIC_ADDRESS / KEY_TOPIC_LONGITUDE / KEY_TOPIC_LATITUDE 返回。
 * 可选 extra "address"：已填的地址。
 */
public class POIKeySearchActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

	private EditText poi_edt_keyword;
	private TextView poi_tv_location, poi_tv_ok, register_biaoti;
	private ImageView regiser_back;
	private AMapLocationClient locationClient;
	private String locationAddress;
	private String longitude = "";
	private String latitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_key_search);
		SysApplication.getInstance().addActivity(this);
		poi_edt_keyword = $(R.id.poi_edt_keyword);
		poi_tv_location = $(R.id.poi_tv_location);
		poi_tv_ok = $(R.id.poi_tv_ok);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
		register_biaoti.setText("选择地址");
		poi_tv_location.setText("正在定位…");
		// The optional "address" extra pre-fills the input; a blank or missing extra leaves the
		// input empty.
		String address = getIntent().getStringExtra("address");
		if (!StringUtils.isBlank(address)) {
			poi_edt_keyword.setText(address);
		}
		poi_tv_location.setOnClickListener(this);
		poi_tv_ok.setOnClickListener(this);
		regiser_back.setOnClickListener(this);

		locationClient = new AMapLocationClient(getApplicationContext());
		// setOnceLocation(true) asks for a single fix, so the listener reports once;
		// setNeedAddress(true) asks for the street address that becomes locationAddress.
		locationClient.setLocationOption(new AMapLocationClientOption().setNeedAddress(true).setOnceLocation(true));
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 marks a good fix; on a null location or any other code the fields keep
		// their earlier values, so the location row cannot be used.
		if (location != null && location.getErrorCode() == 0) {
			locationAddress = location.getAddress();
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			poi_tv_location.setText("当前位置：" + locationAddress);
		} else {
			poi_tv_location.setText("定位失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poi_tv_location:
			// Tapping the location row does nothing until a good fix has filled locationAddress.
			if (!StringUtils.isBlank(locationAddress)) {
				returnAddress(locationAddress);
			}
			break;
		case R.id.poi_tv_ok:
			String address = poi_edt_keyword.getText().toString().trim();
			if (StringUtils.isBlank(address)) {
				ToastUtils.show(this, "请输入地址");
			} else {
				returnAddress(address);
			}
			break;
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes with RESULT_OK; the coordinates are whatever the last good fix stored, even when
	 * the address was typed, and they are sent as strings.
	 */
	public void returnAddress(String address) {
		Intent data = new Intent();
		data.putExtra("KEY_TOPIC_ADDRESS", address);
		data.putExtra("KEY_TOPIC_LONGITUDE", longitude);
		data.putExtra("KEY_TOPIC_LATITUDE", latitude);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client created in onCreate before the activity goes away.
		locationClient.onDestroy();
		super.onDestroy();
	}
}
