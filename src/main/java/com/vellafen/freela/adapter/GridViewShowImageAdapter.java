/*
 * Binds a list of image path strings to grid cells that hold a rounded image and an optional
 * delete icon, using the list, inflater and deleteData supplied by the base adapter. The type
 * fixed at construction decides how each string becomes a URL for the universal image loader. It
 * is either always prefixed with a fixed host, passed through when it contains "http", or, for the
 * last cell of type 2, shown as given. setIsShowDelete toggles the delete icon for every cell and
 * redraws the grid.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.view.RoundRectImageView;

public class GridViewShowImageAdapter extends MyBaseAdapter<String> {
    private int type;

    /**
     * @param context
     * @param type    1 加载网络图片（相对路径）
     *                2 最后一项显示选择图片按钮
     *                3 加载网络图片（完整或相对路径）
     */
    public GridViewShowImageAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }
    private boolean isShowDelete;

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        // Rounded styling is applied only when a cell is first inflated; recycled cells keep it
        // and are reached again through the holder stored in the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_imagelist, null);
            holder = new ViewHolder();
            holder.imageView = (RoundRectImageView) convertView.findViewById(R.id.img_image);
            holder.imageView.setType(2);
            holder.imageView.setRoundBorderRadius(20);
            holder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Delete visibility is set before the type branches so that the last cell of type 2 can
        // hide the icon again afterwards.
        holder.delete_img.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        // A new listener is attached on each bind because the closure captures position; otherwise
        // a recycled cell would delete the item of its earlier position.
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(list.get(position), false);
                notifyDataSetChanged();
            }
        });
        // Types other than 1, 2 or 3 start no image load at all.
        if (type == 1) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage("http://www.imagehost.example" +list.get(position), holder.imageView, SysApplication.initoptions());
        } else if (type == 2) {
            // For type 2 the last entry is loaded exactly as given, without the shared display
            // options, and never shows a delete icon.
            if (list.size() - 1 == position) {
                ImageLoader.getInstance().displayImage(list.get(position), holder.imageView);
                holder.delete_img.setVisibility(View.GONE);
            } else {
                // A string containing "http" anywhere, such as a full URL, is used unchanged; any
                // other string, such as a relative path, gets the host prefix.
                if (list.get(position).contains("http")) {
                    ImageLoader.getInstance().displayImage(list.get(position), holder.imageView, SysApplication.initoptions());
                } else {
                    ImageLoader.getInstance().displayImage("http://www.imagehost.example" +list.get(position), holder.imageView, SysApplication.initoptions());
                }
            }
        } else if (type == 3) {
            if (list.get(position).contains("http")) {
                ImageLoader.getInstance().displayImage(list.get(position), holder.imageView, SysApplication.initoptions());
            } else {
                ImageLoader.getInstance().displayImage("http://www.imagehost.example" +list.get(position), holder.imageView, SysApplication.initoptions());
            }

        }
        return convertView;
    }

    protected static class ViewHolder {
        RoundRectImageView imageView;
        ImageView delete_img;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }
}
