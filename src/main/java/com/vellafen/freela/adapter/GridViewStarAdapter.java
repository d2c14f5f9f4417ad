/*
 * Shows each Topics entry as a thumbnail cell that is grey when the entry's state2 is not 1 and in
 * full colour when it is. Each bind loads the thumbnail through the universal image loader. When
 * there is no thumbnail, it cancels any pending load on the recycled cell and clears the cell's
 * image and filter.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CollectStarActivity;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

public class GridViewStarAdapter extends MyBaseAdapter<Topics> {
    /**
     * Read once from the activity's static field when the adapter is built, so later changes to
     * that field are not seen here.
     */
    private String topicId = CollectStarActivity.starTopicId;

    public GridViewStarAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.star_collect_item, null);
            holder = new ViewHolder();
            holder.img_gitem_head = (ImageView) convertView.findViewById(R.id.star_img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no list set, the freshly inflated or recycled cell is returned untouched.
        if (list == null) {
            return convertView;
        }

        // 缩略图显示
        if (!StringUtils.isBlank(list.get(position).getThumbnail())){
            String url =""+list.get(position).getThumbnail();

            ImageLoader.getInstance().displayImage(url, holder.img_gitem_head, SysApplication.initoptions());
            //黑白显示
            ColorMatrix cm1 = new ColorMatrix();
            // The filter is set right after the load starts and stays on the view, so the image is
            // grey when it arrives.
            cm1.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm1);
            holder.img_gitem_head.setColorFilter(grayColorFilter);
        } else {
            // Cancelling and clearing keep a recycled cell from showing the previous row's image
            // or keeping its filter.
            ImageLoader.getInstance().cancelDisplayTask(holder.img_gitem_head);
            holder.img_gitem_head.setImageDrawable(null);
            holder.img_gitem_head.clearColorFilter();
        }
        // getState2() must not be null here. Saturation 1 is the identity matrix, so this swaps
        // the grey filter for one that leaves colours unchanged; for any other value the grey
        // filter set above stays.
        if (list.get(position).getState2().intValue()==1){
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1);
            ColorMatrixColorFilter grayColorFilter2 = new ColorMatrixColorFilter(cm);
            holder.img_gitem_head.setColorFilter(grayColorFilter2);
        }


        return convertView;
    }

    protected static class ViewHolder {
         ImageView img_gitem_head;
    }
}
