/*
 * Shows application-limit tags as a grid of selectable chips. A chip is red when selected and grey
 * otherwise. The flag set through setIsShowDelete toggles a delete mark on each chip. The entry
 * whose tag key is "addtag" is the add chip: it stays grey and never shows the delete mark.
 * chiceState flips a tag's selection, and deleteData forwards a tag to PublishSimpleActivity. Both
 * setters redraw the grid.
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
import com.vellafen.freela.activity.PublishSimpleActivity;
import com.vellafen.freela.model.ApplicationLimitsTag;
import com.vellafen.freela.util.StringUtils;

public class ApplicationLimitsAdapter extends MyBaseAdapter<ApplicationLimitsTag> {

    /**
     * Whether ordinary chips show the delete mark. It starts false until setIsShowDelete is
     * called.
     */
    private boolean isShowDelete;

	public ApplicationLimitsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		GetView getView = null;
		final int position_ = position;


		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_applicationlimits, null);
			getView = new GetView();
			getView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			getView.deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
            getView.ll_selector = (LinearLayout) convertView.findViewById(R.id.ll_selector);
			convertView.setTag(getView);
		}else {
			getView = (GetView) convertView.getTag();
		}

		// Re-set on each bind, so a recycled chip deletes the tag at its current position.
		getView.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(list.get(position_));
            }
        });

		if (!StringUtils.isEquals(list.get(position).getTagKey(),"addtag")) {


			if(list.get(position).isIfSelected())
				getView.ll_selector.setBackgroundResource(R.drawable.shape_red);

			else
				getView.ll_selector.setBackgroundResource(R.drawable.shape_prey);

			getView.deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		}else{
			getView.ll_selector.setBackgroundResource(R.drawable.shape_prey);
			getView.deleteView.setVisibility(View.GONE);
		}


		getView.name_tv.setText(list.get(position).getTagValue());

		return convertView;
	}

    public void deleteData(ApplicationLimitsTag userTag) {
        // Delegates to a static method on the publish screen, which owns removal of the tag.
        PublishSimpleActivity.deleteTag(userTag);
    }



    /**
     * Flips the selection flag on the tag object itself, then redraws so the chip colour follows.
     */
    public void chiceState(ApplicationLimitsTag tag){
        if (tag.isIfSelected()){
            tag.setIfSelected(false);
        }else{
            tag.setIfSelected(true);
        }

        notifyDataSetChanged();
    }

    static class GetView {

		TextView name_tv;
		ImageView deleteView;
        LinearLayout ll_selector;

	}

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

}
