package com.vellafen.freela.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain strings, shown with the system's spinner row; callers set the
 * drop-down row with setDropDownViewResource.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}
}
