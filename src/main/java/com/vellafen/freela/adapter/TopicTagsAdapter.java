/*
 * Shows Tag items as selectable chips with an optional delete mark. Selection draws a red or grey
 * background, and the delete mark appears only for authType 2 tags while delete mode is on, and
 * never for the custom-entry tag. Deleting goes through deleteData, which turns delete mode off
 * when the last deletable tag goes and then passes the tag to PublishToPublish.delTag; chiceState
 * and setIsShowDelete change state and refresh through updateAdapter.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.activity.PublishToPublish;
import com.vellafen.freela.model.Tag;
import com.vellafen.freela.util.StringUtils;

public class TopicTagsAdapter extends MyBaseAdapter<Tag> {
	public TopicTagsAdapter(Context context) {
		super(context);
	}

	private boolean isShowDelete = false;

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		GetView getView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_applicationlimits, null);
			getView = new GetView();
			getView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			getView.deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
			getView.ll_selector = (LinearLayout) convertView.findViewById(R.id.ll_selector);
			convertView.setTag(getView);
		} else {
			getView = (GetView) convertView.getTag();
		}
		// The listener is replaced on each bind so it uses the position this row now shows, not
		// the one it was created for.
		getView.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    deleteData(list.get(position));//删除该标签
			}
		});
		if(list.get(position).isIfSelected()){
			getView.ll_selector.setBackgroundResource(R.drawable.shape_red);
		}else{
			getView.ll_selector.setBackgroundResource(R.drawable.shape_prey);
		}
		if(list.get(position).getAuthType()==2){//可删除的标签按状态显示删除按钮
			getView.deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		}else{
			getView.deleteView.setVisibility(View.GONE);
		}
		if((StringUtils.isEquals(list.get(position).getTagName(), "+自定义"))){//自定义入口永不显示删除按钮
			getView.deleteView.setVisibility(View.GONE);
		}
		getView.name_tv.setText(list.get(position).getTagName());
		return convertView;
	}

	/**
	 * 删除adapter中的数据
	 * @param tag
	 */
	public void deleteData(Tag tag){
		if(tag.getAuthType()==2){//如果可删
			// This check runs before delTag, so it counts the deletable tags other than this one.
			int remaining = 0;
			// Matching uses identity, so a different Tag object with equal fields still counts.
			// With deletable tags A and B, deleting A counts 1 and keeps delete mode; deleting B
			// then counts 0 and turns it off.
			for (Tag t : list) {
				if (t != tag && t.getAuthType() == 2) {
					remaining++;
				}
			}
			if(remaining==0){ //最后一个了
				setIsShowDelete(false);//不可删
			}
		    PublishToPublish.delTag(tag);//删除
		}
	}
	
	/**
	 * 改变adapter中的数据
	 * @param tag
	 */
	public void chiceState(Tag tag,boolean choice){
		tag.setIsIfSelected(choice);
		updateAdapter();

	}
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		updateAdapter();
	}

	static class GetView {
		TextView name_tv;
		ImageView deleteView;
		LinearLayout ll_selector;
	}
}
