/*
 * Wraps the app's topic, comment, ticket and list endpoints as static helpers that keep no shared
 * state, so callers may use them in any order. Each method fills a RequestParams with form fields,
 * posts it to a fixed URL through IRequest.post, and hands the response to the caller's listener
 * from an anonymous RequestListener. The comment methods first pack some of their fields into a
 * JSONObject and send it serialized as a single commentPara field. The methods differ in when they
 * pass a response on: always, only when it is non-null or non-blank, or only when its "success"
 * flag is true. They also differ in how a network failure surfaces: through the listener's
 * requestError, a toast, both, or not at all.
 */
package com.vellafen.freela.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类封装了通过网络请求获取相关话题信息的方法
 * 使用获取信息的方法的时候只需要调用相应的方法 获取相应需要制作数据
 */
public class TopicInfoTools {
	/**
	 *  
	 * 获取话题对应的统计值
	 * @param topicId  话题ID
	 * @param listener 服务器返回的数据
	 */
	public static void getTopicNum(final Context context, int topicId,final TopicRequestListener listener){
		String getMark = "http://www.service.example/app/stat!queryTopicStatistics.action?";
        RequestParams params = new RequestParams();
        // The int id is turned into text by concatenating it with an empty string, so topicId 42
        // is sent as "42". The int page numbers further down are converted the same way.
        params.put("topic.topicId", topicId+"");
        IRequest.post(context, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
            	Log.i("活动统计信息", json);
            	// Reads the "data" object from the response, with null as the fallback. That
            	// object is what the listener receives; the raw string is only logged.
            	JSONObject js = JSONUtils.getJSONObject(json,"data",null);
                listener.requestSuccess(js);
            }

            @Override
            public void requestError(VolleyError error) {
                // TopicRequestListener has no error callback, so a failed request is reported only
                // by this toast and the caller gets no reply.
                ToastUtils.show(context, R.string.network_fuwuqiyichang);
           }
        });
	}
	/**
	 * 获取我发布的话题列表
	 */
	public static void getPageTopics(final Context context,String token,int currentPage,String userId,String userType,String topicType,
			String checkUserId,final TopicListRequestListener listener){
		String url = "http://www.service.example/app/publishs!userTopicList.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("page.currentPage", currentPage+"");
		params.put("topic.userId", userId);
		params.put("topic.userType", userType);
		params.put("topic.topicType", topicType);
		params.put("topic.checkUserId", checkUserId);
		IRequest.post(context, url, params, new RequestListener() {		
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("我发布的列表", json);
				// A blank body is dropped without calling either listener method, so the caller
				// gets no reply for that response.
				if(!StringUtils.isBlank(json)){
					listener.requestSuccess(json);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				// The VolleyError is not passed on; the listener only learns that the request
				// failed.
				listener.requestError();
			}
		});
	}
	
	/**
	 * 
	 * 获取我领取的话题列表
	 * @param context
	 * @param token
	 * @param userId
	 * @param userType
	 * @param listener
	 */
	public static void getReceivedList(final Context context,String token,int currentPage,String userId,String userType,
			final TopicListRequestListener listener){
		String url = "http://www.service.example/app/publishs!topicReceiveList.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", userType);
		params.put("page.currentPage", currentPage+"");
		IRequest.post(context, url, params, new RequestListener() {		
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("我领取的列表", json);
				// Only a response whose "success" key is true reaches the listener. A false or
				// missing flag (false is the default given here) ends without a callback, while a
				// network error gives both a toast and requestError.
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				Toast.makeText(context, R.string.network_fuwuqiyichang, Toast.LENGTH_LONG).show();
				listener.requestError();
			}
		});
	}
	
	/**
	 * 
	 * 获取活动管理中领奖中的数据
	 * @param context
	 * @param token
	 * @param userId
	 * @param currentPage
	 * @param topicId
	 * @param listener
	 */
	public static void getTopicReceivedList(final Context context,String token,String userId,int currentPage,String topicId,final TopicListRequestListener listener){
		String url = "http://www.service.example/app/publishs!receiveList.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("page.currentPage", currentPage+"");
		params.put("search.topicId", topicId);
		IRequest.post(context, url, params, new RequestListener() {		
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("活动领取列表", json);
				// Same success gate as the received list: a false or missing flag ends without
				// calling the listener.
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				// Failure here shows only a toast; requestError is not called, so the caller is
				// not notified.
				Toast.makeText(context, R.string.network_fuwuqiyichang, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 
	 * 获取收藏中的数据
	 * @param context
	 * @param token
	 * @param userId
	 * @param currentPage
	 * @param listener
	 */
	public static void getPerCollectList(final Context context,String token,String userId,int currentPage,final TopicListRequestListener listener){
		String url = "http://www.service.example/app/collections!favonites.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("userFavonites.userId", userId);
		params.put("page.currentPage", currentPage+"");
		IRequest.post(context, url, params, new RequestListener() {		
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取收藏列表", json);
				// The response is forwarded whatever it contains, without a success check, so the
				// caller must recognise a failure payload itself.
				listener.requestSuccess(json);
			}
			@Override
			public void requestError(VolleyError error) {
				listener.requestError();
			}
		});
	}
	
	/**
	 * 获取Topic(其余类型，领取详情)对应的参与列表
	 * @param context
	 * @param token
	 * @param currentPage
	 * @param topicId
	 * @param userId
	 * @param listener
	 */
	public static void getTopicParticipates(final Context context,String token,int currentPage,String topicId,String userId,final TopicListRequestListener listener){
		String url = "http://www.service.example/app/publishs!useList.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("page.currentPage", currentPage+"");
		params.put("search.topicId", topicId);
		params.put("search.userId", userId);
		IRequest.post(context, url, params, new RequestListener() {		
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("参与列表", json);
				// Forwarded unconditionally, like the favourites list.
				listener.requestSuccess(json);
			}
			@Override
			public void requestError(VolleyError error) {
				// As with the activity receive list, a failure only shows a toast and the listener
				// is not notified.
				Toast.makeText(context, R.string.network_fuwuqiyichang, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * 
	 * 获取评论列表
	 * @param context
	 * @param token
	 * @param businessId
	 * @param commentType
	 * @param listener
	 */
	public static void getTopicJudge(final Context context,String token,int currentPage,String commentType,String businessId,final TopicListRequestListener listener){
		String getMark = "http://www.service.example/app/comments!listComment.action?";
		// The business id and comment type travel inside one JSON object serialized into
		// commentPara, not as separate form fields. A JSONException from put is only printed, and
		// whatever keys were added before it are still sent.
		JSONObject object = new JSONObject();
		try {
			object.put("businessId", businessId);
			object.put("commentType", commentType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();//获取json字符串
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("page.currentPage", ""+currentPage);
		params.put("isFlush", "true");
		IRequest.post(context, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评价列表接口", json);
				listener.requestSuccess(json);
			}
			// Network errors are ignored here: no toast and no listener call.
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}

	/**
	 * 获取评论回复列表
	 * @param context
	 * @param token
	 * @param userId
	 * @param userType
	 * @param parentId
	 * @param listener
	 */
    public static void getListReply(final Context context,String token,String userId,String userType,String parentId,final TopicListRequestListener listener){
		String getMark = "http://www.service.example/app/comments!listReply.action?";
		// The reply list is keyed only by parentId inside commentPara, while token and user
		// identity go as plain form fields.
		JSONObject object = new JSONObject();
		try {
			object.put("parentId", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();//获取json字符串
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("token", token);
		params.put("userId", userId);
		params.put("userType", userType);
		IRequest.post(context, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评论回复列表接口", json);
				listener.requestSuccess(json);
			}
			// Errors are swallowed here, as in getTopicJudge.
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}
    
    /**
	 * 
	 * 话题评论，评论回复
	 * @param context
	 * @param userId
	 * @param userType
	 * @param comInfo
	 * @param listener
	 */
	public static void insertComment(final Context context,String token,String userId,String userType,String parentId,String comInfo,final TopicListRequestListener listener){
		String getMark = "http://www.service.example/app/comments!insertComment.action?";
		// A null or empty comment returns before any request is built, and the listener is not
		// called, so the caller sees no reply.
		if(comInfo==null||comInfo.isEmpty()){
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("businessId", userId);//所属id
			object.put("commentType", 2);//1活动2话题
			object.put("content", comInfo);//评论内容
			object.put("parentId", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();//获取json字符串
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("commentPara", jsonresult);
		params.put("userType", userType);
		params.put("userId", userId);
		IRequest.post(context, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("插入评论接口", json);
				// Only a response whose success flag is true reaches the listener; a rejected
				// insert or a network error ends silently.
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}
			}
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}
	
	/**
	 * 活动订单，评价
	 * @param path 图片地址
	 * @param stars 星级
	 */
	public static void insertComments(final Context context,String token,String userId,String businessId,int stars,String userType,String parentId,String comInfo,String path,final TopicListRequestListener listener){
		// Posts to the same endpoint as insertComment. This variant sends commentType 1, takes
		// businessId from its own parameter, and adds the image path and star rank to commentPara.
		String getMark = "http://www.service.example/app/comments!insertComment.action?";
		
		// Same early return for a missing comment: no request is sent and no callback is made.
		if(comInfo==null||comInfo.isEmpty()){
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("businessId", businessId);//所属id
			object.put("content", comInfo);//评论内容
			object.put("parentId", parentId);
			object.put("imgUrls", path);
			object.put("commentType", 1);
			// stars is stored as a JSON number under "rank", so 4 is serialized as 4, not "4".
			object.put("rank",stars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();//获取json字符串
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("commentPara", jsonresult);
		params.put("userType", userType);
		params.put("userId", userId);
		IRequest.post(context, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("插入评论接口", json);
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}
			}
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}
	
	/**查看未评论的 */
	public static void getNotCommentList(final Context context,String token,String userId,String userType,String currentPage,final TopicListRequestListener listener) {
		String getMark = "http://www.service.example/app/publishs!userTopicListByComment.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("topic.userId", userId);
		params.put("topic.userType", userType);
		// currentPage is already a String here and is sent as given, unlike the int pages that the
		// other methods convert.
		params.put("page.currentPage", currentPage);
		IRequest.post(context, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取待评价的列表", json);
				// A false flag ends without a callback, but a network error does call
				// requestError.
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				listener.requestError();
			}
		});
	}
	
	/**验票
	 * @param context
	 * @param token
	 * */
	public static void toYanPiao(final Context context,String token,String detailsid,String topicId,String creator,String accontype,String myPeruserId,final TopicListRequestListener listener) {
		String getMark = "http://www.service.example/app/publishs!useDetailes.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("participateDetailes.detailsid", detailsid);
		params.put("participateDetailes.topicId",topicId);
		// creator is sent under both the creator and userId keys, and myPeruserId goes as
		// checkUser.
		params.put("participateDetailes.creator", creator);
		params.put("participateDetailes.userId",creator);
		params.put("participateDetailes.userType",accontype);
		params.put("participateDetailes.checkUser",myPeruserId);
		IRequest.post(context, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("验票", json);
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}else{
					// When the flag is false, the server's "msg" text is shown, falling back to a
					// fixed message when msg is absent. The listener is not called in that case.
					String msg = JSONUtils.getString(json,"msg","使用失败");
					ToastUtils.show(context, msg);
				}
			}
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}
	
	/**首页推荐 */
	public static void reCommend(final Context context,String userId,int currentPage,final TopicListRequestListener listener) {
		String getReCommend = "http://www.service.example/app/publishs!recommendList.action?";
		RequestParams params = new RequestParams();
		// Sends no token, only the user id and the page.
		params.put("userId", userId);
		params.put("page.currentPage", currentPage+"");
		IRequest.post(context, getReCommend, params, new RequestListener() {
			@Override  
			public void requestSuccess(String json) {
				Log.i("推荐", json);
				// Only a null body is filtered out; an empty string still reaches the listener,
				// unlike the isBlank check in getPageTopics.
				if(json!=null){
					listener.requestSuccess(json);
				}
			}
		
			@Override
			public void requestError(VolleyError error) {
				listener.requestError();
			}
		});
	}
	
	/**
	 * 获取关注列表
	 * @param context
	 * @param userId
	 * @param listener
	 */
	public static void Focus(final Context context, String userId,String topicType,String userType,int currentPage,final TopicListRequestListener listener) {
		String getReCommend = "http://www.service.example/app/attents!findAttentList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("userType", userType);
		params.put("topic.userType", "");
		params.put("page.currentPage", currentPage+"");
		IRequest.post(context, getReCommend, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("关注", json);
				// Forwarded without a success check.
				listener.requestSuccess(json);
			}
		
			// Failures produce no toast and no callback.
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}
	
	
	
	/**
	 * 取回话题的助力列表（技能、活动、企业（除预热外）找人领取）
	 * @param context
	 * @param userId
	 * @param topicId
	 * @param listener
	 */
	public static void getTopicZhuliList(final Context context,String userId,String topicId ,final TopicListRequestListener listener){
		String insertParticipate = "http://www.service.example/app/publishs!findParticipateList.action?";
		
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		IRequest.post(context, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				// A true flag passes the raw JSON on. Anything else shows a fixed toast instead
				// and leaves the listener uncalled.
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					listener.requestSuccess(json);
				}else{
					ToastUtils.show(context, "助力抢列表获取失败");
				}
			}
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}

	/**
	 * 获得话题内容
	 * @param context
	 * @param topicId
	 * @param listener
	 */
	public static void getTopicShareContent(final Context context,String topicId,final TopicListRequestListener listener) {
		String insertParticipate = "http://www.service.example/app/users!getPlanByTopicId.action?";
		
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		IRequest.post(context, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
					// The response is passed through untouched, and the empty requestError below
					// means a failure gives no reply.
					listener.requestSuccess(json);
			}
			@Override
			public void requestError(VolleyError error) {
			}
		});
	}
}
