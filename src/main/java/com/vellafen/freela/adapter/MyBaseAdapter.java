package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the list adapters: keeps the items in its own list and lets subclasses build the rows in
 * getMyView. The add methods take isClearOld: true replaces the current items, false keeps them.
 * Changing the items does not redraw; callers call notifyDataSetChanged (or updateAdapter), or
 * pass isNotify to deleteData.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	public abstract View getMyView(int position, View convertView, ViewGroup parent);

	/**
	 * Adds the items after the current ones. The items are copied, so the caller's list stays
	 * its own.
	 */
	public void addendData(List<T> data, boolean isClearOld) {
		List<T> items = new ArrayList<T>(data);
		if (isClearOld) {
			list.clear();
		}
		list.addAll(items);
	}

	/**
	 * Adds the items before the current ones, in their given order.
	 */
	public void addendDataTop(List<T> data, boolean isClearOld) {
		List<T> items = new ArrayList<T>(data);
		if (isClearOld) {
			list.clear();
		}
		list.addAll(0, items);
	}

	/**
	 * Adds one item after the current ones.
	 */
	public void appendData(T item, boolean isClearOld) {
		addendData(Collections.singletonList(item), isClearOld);
	}

	/**
	 * Adds one item before the current ones.
	 */
	public void appendDataTop(T item, boolean isClearOld) {
		addendDataTop(Collections.singletonList(item), isClearOld);
	}

	/**
	 * Adds one item just before the last one, so a trailing entry (such as an "add" button) stays
	 * last. With no items, or when clearing, the item simply becomes the only one.
	 */
	public void appendDataLast(T item, boolean isClearOld) {
		if (isClearOld) {
			list.clear();
		}
		if (list.isEmpty()) {
			list.add(item);
		} else {
			list.add(list.size() - 1, item);
		}
	}

	/**
	 * Removes the item; with isNotify the views are redrawn at once.
	 */
	public void deleteData(T item, boolean isNotify) {
		list.remove(item);
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public void clearAdapter() {
		list.clear();
	}

	/**
	 * The adapter's own list (not a copy): changes to it show after the next redraw.
	 */
	public List<T> getAdapterData() {
		return list;
	}

	public void updateAdapter() {
		notifyDataSetChanged();
	}
}
