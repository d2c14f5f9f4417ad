/*
 * Builds share pages for topics, collections and AR content and passes them to the social share
 * SDK. Each method puts the topic and user ids into a UMWeb page's query string, sets the title
 * and description, and uses share_url as the thumbnail. It then shares to the platform at index
 * postion of snsPlatforms. The AR method can share a local bitmap instead.
 */
package com.vellafen.freela.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.model.Topic;

import java.util.ArrayList;

/**
 * 友盟社会化分享SDK帮助类
 */
public class ShareUtils {

	/**
	 * 初始化社会化分享SDK
	 * 
	 * @param context
	 *            调用该方法的Activity
	 */

	public static void initSocialSDK(Activity context, int postion,
			UMShareListener umShareListener,
			ArrayList<SnsPlatform> snsPlatforms, Topic topic,
			String share_title, String share_url,
			String share_explain,String userId) {
		UMWeb web = null;
		
		// The null check must come first because the concatenation would turn a null id into the
		// non-blank text "null"; only template shares use the transpondh page and add tempId.
		if (topic.getTempId() != null&&!StringUtils.isBlank(""+topic.getTempId())) {//是否是模板分享
			web = new UMWeb("http://www.share-host.example/transpondh/transpondh!isTranspond.action?topic.topicId="
					+ topic.getTopicId()+"&type=3"+"&perUserId="+userId
					+ "&topic.tempId=" + topic.getTempId());
		}else {
			web = new UMWeb("http://www.share-host.example/transpond/transpond!isTranspond.action?topic.topicId="
					+ topic.getTopicId()+"&type=3"
					+"&perUserId="+userId);
		}
		web.setTitle(share_title);// 标题
		// share_url is the thumbnail image source, not the link being shared.
		web.setThumb(new UMImage(context, share_url));
		web.setDescription(share_explain);// 描述
		// postion must be a valid index into snsPlatforms, or get throws
		// IndexOutOfBoundsException.
		new ShareAction(context).setPlatform(snsPlatforms.get(postion).mPlatform).withMedia(web)
		.setCallback(umShareListener).share();
	}
	public static void initSocialStar(Activity context, int postion,
		 String share_title, String share_url,
			String share_explain,String topicId,String userId,String userType,
			ArrayList<SnsPlatform> snsPlatforms
			 ) {
		UMImage image = new UMImage(context, share_url);
		UMWeb web = new UMWeb("http://www.share-host.example/collect.html?topicId="+topicId+"&userId="
				+userId+"&userType="+userType);
		web.setTitle(share_title);// 标题
		web.setThumb(image);
		web.setDescription(share_explain);// 描述
		// Unlike the other two methods, no callback is set on this share.
		new ShareAction(context).setPlatform(snsPlatforms.get(postion).mPlatform).withMedia(web).share();
	}

	
	public static void initSocialARShare(Activity context, int postion,
			 String share_title, String share_url,
				String share_explain,String topicId,String userType,String userId,
				String videourl,boolean videoflage,boolean imgfalge,ArrayList<SnsPlatform> snsPlatforms
				,UMShareListener umShareListener,Bitmap bitmap) {
			UMImage image = new UMImage(context, share_url);
			// A blank description is replaced with a fixed default text.
			if (StringUtils.isBlank(share_explain)) {
				share_explain = "\u6211\u5728\u8fd9\u91cc\u53d1\u73b0\u4e86\u514d\u8d39\u7684\u597d\u4e1c\u4e1c\uff0c\u6765\u4e00\u8d77\u73a9\u800d\u5427\uff0c\u560e\u560e~";
			}
			// Video is tested first, so it wins even when imgfalge is also true; both false gives
			// a plain link, and image without video shares the bitmap.
			if(videoflage==true){
				// Keeps the last path segment, e.g. "a/b/clip.mp4" gives "clip.mp4"; with no slash
				// lastIndexOf is -1, so the whole string is kept.
				String subVideourl=videourl.substring(videourl.lastIndexOf("/")+1, videourl.length());
				UMWeb web = new UMWeb("http://www.share-host.example/arimgshare.html?topicId="+topicId+"&userId="
						+userId+"&userType="+userType+"&videoPath="+subVideourl);
				web.setTitle(share_title);// 标题
				web.setThumb(image);
				web.setDescription(share_explain);// 描述
				new ShareAction(context).setPlatform(snsPlatforms.get(postion).mPlatform).withMedia(web)
				.setCallback(umShareListener).share();
				
				
			}else if(imgfalge==false&&videoflage==false){
				UMWeb web = new UMWeb("http://www.share-host.example/arimgshare.html?topicId="+topicId+"&userId="
						+userId+"&userType="+userType);
				web.setTitle(share_title);// 标题
				web.setThumb(image);
				web.setDescription(share_explain);// 描述
				new ShareAction(context).setPlatform(snsPlatforms.get(postion).mPlatform).withMedia(web)
				.setCallback(umShareListener).share();
			}else if(imgfalge==true){//分享本地图片
				// Only the bitmap is sent, without title, description or ids.
				UMImage imge = new UMImage(context, bitmap);
				new ShareAction(context).setPlatform(snsPlatforms.get(postion).mPlatform).withMedia(imge)
				.setCallback(umShareListener).share();
			}
	}

}
