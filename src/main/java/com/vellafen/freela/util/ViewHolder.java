/*
 * Caches child views found by id in a SparseArray kept as the row view's tag, so repeated lookups
 * on a reused list row skip findViewById.
 */
package com.vellafen.freela.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用的 ViewHolder：子 View 缓存在 convertView 的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be unused or already this SparseArray; any other tag makes this cast
        // throw ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that is not found stores null, so it is searched for again on the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
