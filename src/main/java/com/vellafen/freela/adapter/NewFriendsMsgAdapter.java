/*
 * Builds each row of the new-friends list in code, as a horizontal layout with a 45 dp avatar and
 * a name filling the rest. Rows are reused through a ViewHolder kept in the view's tag, so a
 * recycled row only gets new text and a new image. The resource passed to the constructor reaches
 * ArrayAdapter, but getView never inflates it.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.model.InviteMessage;
import com.vellafen.freela.tools.SysApplication;

import java.util.List;

/**
 * Rows of the "new friends" screen: the sender's avatar and name (the nickname, or the IM user
 * name when there is none). The rows are built in code; the resource argument is kept only for
 * the ArrayAdapter constructor shape and is not used as a layout.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;

	public NewFriendsMsgAdapter(Context context, int resource, List<InviteMessage> objects) {
		super(context, resource, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// 10 dp both pads the row and separates the name from the avatar.
			int padding = dp(10);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.avatar = new ImageView(context);
			holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(45), dp(45)));
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Width 0 with weight 1 makes the name take all the width left after the avatar.
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			nameParams.leftMargin = padding;
			row.addView(holder.name, nameParams);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteMessage msg = getItem(position);
		// Falls back to getFrom when the nickname is null or empty.
		holder.name.setText(TextUtils.isEmpty(msg.getNickName()) ? msg.getFrom() : msg.getNickName());
		if (TextUtils.isEmpty(msg.getAvator())) {
			// With no avatar, a pending load for this recycled view is cancelled and the image is
			// cleared, so the previous row's picture cannot show here.
			ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(msg.getAvator(), holder.avatar, SysApplication.initoptions());
		}
		return convertView;
	}

	private int dp(int value) {
		// applyDimension scales by screen density and returns a float that the cast truncates; for
		// example, 10 dp at density 1.5 gives 15 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
