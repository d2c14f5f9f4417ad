/*
 * Shows a list of PerUser accounts; each row has a nickname, a phone and a confirm mark that is
 * visible only when the entry's shown flag is set. changeStatus makes one entry the only marked
 * one, and getView reads the flag on each bind. Child views are fetched through the ViewHolder
 * utility instead of a holder class.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vellafen.freela.R;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.util.ViewHolder;

import java.util.List;

/**
 * 商家账号listview 适配器
 */

public class PersonaccountAdapter extends BaseAdapter {
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;
    List<PerUser> mList;
    private ImageLoader imageLoader;
    public PersonaccountAdapter(List<PerUser> mList, Context context) {
        super();
        this.mList = mList;
        this.context = context;
        // Universal Image Loader options: one drawable while loading, one for an empty URI and one
        // on failure, with memory and disk caching and Exif orientation honoured.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.login_qq)
                .showImageForEmptyUri(R.drawable.login_weibo)
                .showImageOnFail(R.drawable.login_weixin).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();


    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PerUser bean = mList.get(position);
        boolean isShown = bean.isShown();
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false keeps the item's layout params from
            // the parent without adding the view to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personaccount, parent, false);
        }
        TextView item_person_tv_name = (TextView) ViewHolder.get(convertView, R.id.item_person_tv_name);
        TextView item_person_tv_phone = (TextView) ViewHolder.get(convertView, R.id.item_person_tv_phone);

        item_person_tv_name.setText(mList.get(position).getNickname());
        item_person_tv_phone.setText(mList.get(position).getPhone());
        ImageView item_confirm = (ImageView) ViewHolder.get(convertView, R.id.item_confirm);
        // Visibility is set in both branches, so a recycled row drops the mark of the item it
        // showed before.
        if (isShown) {
            item_confirm.setVisibility(View.VISIBLE);
        } else {
            item_confirm.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Clears the flag on every entry, then sets it on select, so exactly one entry ends up marked.
     * For a three-item list and select 1 the flags become false, true, false. An out-of-range
     * select makes List.get throw after all flags are already cleared. The list does not redraw
     * until the caller notifies the adapter.
     */
    public void changeStatus(int select){
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setShown(false);
        }
        mList.get(select).setShown(true);
    }

    /**
     * Inherits the empty callbacks of SimpleImageLoadingListener without overriding any.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

    }
}
