/*
 * Lists PerUser entries as selectable rows with avatar, name, a phone or group ID line, and a
 * check box. The check box writes into each item's selection flag, so selections live in the model
 * and survive view recycling.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendsListAdapter extends MyBaseAdapter<PerUser> {
	public FriendsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(final int index, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friendslist, null);
			viewHolder = new ViewHolder();
			viewHolder.friendlist_cimg_avator = (CircleImageView) convertView.findViewById(R.id.friendlist_cimg_avator);
			viewHolder.friendlist_tv_name = (TextView) convertView.findViewById(R.id.friendlist_tv_name);
			viewHolder.friendlist_tv_phone = (TextView) convertView.findViewById(R.id.friendlist_tv_phone);
			viewHolder.friendlist_cb_select = (CheckBox) convertView.findViewById(R.id.friendlist_cb_select);
			viewHolder.friendlist_tv_phoneorid = (TextView) convertView.findViewById(R.id.friendlist_tv_phoneorid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Blank avatars fall back to groups_icon, so a recycled row never keeps another entry's
		// picture.
		if (!StringUtils.isBlank(list.get(index).getAvatar())) {
			String str = "" + list.get(index).getAvatar() ;
			ImageLoader.getInstance().displayImage(str,viewHolder.friendlist_cimg_avator, SysApplication.initoptions());
		} else {
			viewHolder.friendlist_cimg_avator.setImageResource(R.drawable.groups_icon);
		}
		if (!StringUtils.isBlank(list.get(index).getNickname())) {
			viewHolder.friendlist_tv_name.setText(list.get(index).getNickname());
		} else {
			// An empty string is written explicitly so a recycled row does not keep the previous
			// entry's name.
			viewHolder.friendlist_tv_name.setText("");
		}
		// An entry with a user id is shown as a person with its phone. Without a user id it is
		// treated as a group, and the same text view shows its groupId.
		if (!StringUtils.isBlank(list.get(index).getUserId() + "") && list.get(index).getUserId() != null) {
			viewHolder.friendlist_tv_phoneorid.setText("手机号：");
			viewHolder.friendlist_tv_phone.setText(list.get(index).getPhone());
		} else {
			viewHolder.friendlist_tv_phoneorid.setText("群ID：");
			viewHolder.friendlist_tv_phone.setText(list.get(index).getGroupId());
		}

		// The listener is attached before setChecked below, so the change that setChecked fires
		// reaches this row's listener. That listener writes the item's own value back, rather than
		// letting the old listener update the entry a recycled view showed before.
		viewHolder.friendlist_cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					list.get(index).setIfSelected(true);

				} else {

					list.get(index).setIfSelected(false);
				}
			}
		});

		if (list.get(index).isIfSelected()) {
			viewHolder.friendlist_cb_select.setChecked(true);

		} else {
			viewHolder.friendlist_cb_select.setChecked(false);

		}
		return convertView;
	}

	protected static class ViewHolder {
		CircleImageView friendlist_cimg_avator;
		TextView friendlist_tv_name;
		TextView friendlist_tv_phone;
		CheckBox friendlist_cb_select;
		TextView friendlist_tv_phoneorid;
	}
}
