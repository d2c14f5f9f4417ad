/*
 * Callback delivering an already-parsed Topics list together with its page number.
 */
package com.vellafen.freela.tools;

import com.vellafen.freela.model.Topics;

import java.util.List;

public interface TopicListListener1 {
	public void requestSuccess(List<Topics> data,int currentPage);
}
