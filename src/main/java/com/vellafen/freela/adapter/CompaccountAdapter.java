/*
 * Renders a list of CompUser accounts, one row each with short name, email, role badge, audit
 * status, avatar and a check mark. Row views are looked up once and cached in a ViewHolder on the
 * view's tag. The check mark's visibility comes from each item's shown flag, which changeStatus
 * sets for exactly one row. A button on each row opens CompAuthenticationInfoActivity with that
 * row's CompUser passed as the "comp" extra.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CompAuthenticationInfoActivity;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;

public class CompaccountAdapter extends MyBaseAdapter<CompUser> {

	private CircleImageView image_person_circle;
	/**
	 * Cache obtained once in the constructor and read on every bind for the "copSessionid" entry.
	 */
	private ACache myAcahe;

	public CompaccountAdapter(Context context) {
		super(context);
		myAcahe = ACache.get(context);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		// Read before binding and kept final so the value stays fixed for the rest of this bind.
		final boolean isShown = list.get(position).isShown();
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_personaccount, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_juese = (TextView) convertView
					.findViewById(R.id.tv_juese);
			viewHolder.image_person_circle = (CircleImageView) convertView
					.findViewById(R.id.image_person_circle);
			viewHolder.ll_shenfen = (LinearLayout) convertView
					.findViewById(R.id.ll_shenfen);
			viewHolder.img_chakan = (Button) convertView
					.findViewById(R.id.btn_chakan);
			viewHolder.item_person_tv_name = (TextView) convertView
					.findViewById(R.id.item_person_tv_name);
			viewHolder.item_person_tv_phone = (TextView) convertView
					.findViewById(R.id.item_person_tv_phone);
			viewHolder.item_confirm = (ImageView) convertView
					.findViewById(R.id.item_confirm);
			viewHolder.item_comp_state = (TextView) convertView
					.findViewById(R.id.item_comp_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_person_tv_name.setText(list.get(position)
				.getShortName());
		viewHolder.item_person_tv_phone.setText(list.get(position).getEmail());

		if (list.get(position).isIfCanClick()) {
		}
		
		// Role "1" and role "2" each set both the label and the background drawable. Any other
		// role sets neither, so the row keeps what the layout or a previously bound item left
		// there.
		if (StringUtils.isEquals(list.get(position).getAuthorizationRole(), "1")) {
			viewHolder.tv_juese.setText("运营者");
			viewHolder.ll_shenfen.setBackgroundResource(R.drawable.yunyingzhe);
		} else if (StringUtils.isEquals(list.get(position)
				.getAuthorizationRole(), "2")) {
			viewHolder.tv_juese.setText("管理员");
			viewHolder.ll_shenfen.setBackgroundResource(R.drawable.guanliyuan);
		}

		// Audit statuses 0 to 3 each map to a fixed label. Any other number leaves the status text
		// unchanged.
		if (list.get(position).getAuditStatus() == 1) {
			viewHolder.item_comp_state.setText("审批中");
		} else if (list.get(position).getAuditStatus() == 2) {
			viewHolder.item_comp_state.setText("正常");
		} else if (list.get(position).getAuditStatus() == 3) {
			viewHolder.item_comp_state.setText("审批拒绝");
		} else if (list.get(position).getAuditStatus() == 0) {
			viewHolder.item_comp_state.setText("待提交审核");
		}

		try {
			if (myAcahe.get("copSessionid") != null) {
				// The cached value is the receiver of equals, so a null token on the item simply
				// yields false and hides the mark.
				if (myAcahe.getAsString("copSessionid").equals(
						list.get(position).getToken())) {
					viewHolder.item_confirm.setVisibility(View.VISIBLE);
				} else {
					viewHolder.item_confirm.setVisibility(View.GONE);
				}
			} else {
				viewHolder.item_confirm.setVisibility(View.GONE);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// This runs after the cache comparison, so the shown flag alone decides the final
		// visibility of the mark.
		if (isShown) {
			viewHolder.item_confirm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_confirm.setVisibility(View.GONE);
		}

		// The avatar is loaded only when present. Without one, a recycled row keeps the image of
		// the item it showed before.
		if (list.get(position).getAvatar() != null) {
			Log.i("商家头像", list.get(position).getAvatar());

			String str = "" + list.get(position).getAvatar();
			ImageLoader.getInstance().displayImage(str, viewHolder.image_person_circle, SysApplication.initoptions());


		}

		// The listener is replaced on every bind so the captured position always matches the item
		// now in this row.
		viewHolder.img_chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 点击查看进行跳转到商家认证信息预览
				Intent intent = new Intent(context,
						CompAuthenticationInfoActivity.class);
				// 传过去用户对象
				intent.putExtra("comp", list.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {

		private TextView tv_juese;
		private LinearLayout ll_shenfen;
		private Button img_chakan;
		private TextView item_person_tv_name;
		private TextView item_person_tv_phone;
		private ImageView item_confirm;
		private TextView item_comp_state;
		private CircleImageView image_person_circle;
	}

	/**
	 * Clears every item's shown flag, then sets it for the one at select. For example, with three
	 * items, changeStatus(1) leaves the flags false, true, false. select must be a valid index, or
	 * list.get throws. Only model flags change here, so rows show the new state when they are next
	 * bound.
	 */
	public void changeStatus(int select) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setShown(false);
		}
		list.get(select).setShown(true);
	}

}
