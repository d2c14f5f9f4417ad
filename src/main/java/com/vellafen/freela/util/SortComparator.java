/*
 * Orders views by ascending scaleX, e.g. 0.8 before 0.9 since (int)(800 - 900) is -100.
 */
package com.vellafen.freela.util;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.Comparator;

public class SortComparator implements Comparator<View> {

    @SuppressLint("NewApi")
    @Override
    public int compare(View lhs, View rhs) {
        // Differences under 0.001 truncate to 0, so such views compare equal.
        return (int) (lhs.getScaleX() * 1000 - rhs.getScaleX() * 1000);
    }
}
