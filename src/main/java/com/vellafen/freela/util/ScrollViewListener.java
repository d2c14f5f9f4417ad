/*
 * Callback receiving a scroll view with its new and previous x and y offsets.
 */
package com.vellafen.freela.util;

import com.vellafen.freela.view.ObservableScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView,
			int x, int y, int oldx, int oldy);


}
