/*
 * Binds PartInfo entries to two-text rows showing a part name and its value. Both TextViews are
 * cached in a ViewHolder stored in the row's tag, so recycled rows skip findViewById. Inflation
 * uses the inflater inherited from MyBaseAdapter.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.model.PartInfo;

public class PartInfoAdapter extends MyBaseAdapter<PartInfo> {


    public PartInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_partinfo_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_partvalue = (TextView) convertView.findViewById(R.id.tv_partvalue);
            viewHolder.tv_partname = (TextView) convertView.findViewById(R.id.tv_partname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are written on every bind, so a recycled row always shows the current entry.
        viewHolder.tv_partname.setText(list.get(position).getPartName());
        viewHolder.tv_partvalue.setText(list.get(position).getPartValue());
        return convertView;
    }

    protected static class ViewHolder {

        TextView tv_partname;//模块名称
        TextView tv_partvalue;//模块值

    }
}
