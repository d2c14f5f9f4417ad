/*
 * Callback pair delivering a raw JSON string, or a failure signal without details.
 */
package com.vellafen.freela.tools;

//当需要制作数据有多个片段需要填充的时候通过以下回调来实现
public interface TopicListRequestListener {
	public void requestSuccess(String topicsData);
	public void requestError();
}
