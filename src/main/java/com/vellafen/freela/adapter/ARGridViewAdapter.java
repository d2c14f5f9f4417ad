/*
 * Binds each Topics entry to a reused grid cell that shows one image loaded by Glide from the
 * entry's thumbnail. The cell is sized so that two of them fit across the screen. Each cell's
 * ViewHolder is stored as the view's tag so that recycled cells skip the lookup.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.ScreenUtils;

public class ARGridViewAdapter extends MyBaseAdapter<Topics> {

    public ARGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_zhuli, null);
            holder = new ViewHolder();
            holder.img_item_zhuli = (ImageView) convertView
                    .findViewById(R.id.img_item_zhuli);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img_item_zhuli.getLayoutParams();
        // Half the screen width after taking away 30dp of total spacing. For example, a 1080px
        // screen at 3x density gives (1080 - 90) / 2 = 495px.
        int imageWidth = (int) ((ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dpToPx(this.context, 30.0F)) / 2.0F);
        layoutParams.width = imageWidth;
        // Keeps a 4:3 ratio with integer division, so a width of 495 gives a height of 1485 / 4 =
        // 371.
        layoutParams.height = (3 * imageWidth / 4);
        holder.img_item_zhuli.setLayoutParams(layoutParams);
        Glide.with(this.context).load(this.list.get(position).getThumbnail()).into(holder.img_item_zhuli);
        return convertView;
    }

    static class ViewHolder {

        private ImageView img_item_zhuli;
    }
}
