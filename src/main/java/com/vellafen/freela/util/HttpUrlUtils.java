/*
 * Collects the server addresses the app calls as public static final String constants and nothing
 * else. Each address names a server action as path!method.action, either under /app/ or, for many
 * users! actions, right under the host, plus a few under /transpond/, /transpondh/, /userinfo/ and
 * one .jsp page under /jsp/. Most end in '?', so a caller can append its key=value query string
 * directly, while the rest need a '?' added first. Only DOLOGIN, REGISTERED, FORGETPSWORD,
 * CHANGEPSWORD and CHANGEACCOUNT use https. As compile-time constants, the values are copied into
 * calling classes, so an edited address takes effect only once those callers are recompiled.
 */
package com.vellafen.freela.util;

/***
 * 此类用于存放接口地址
 * */
public class HttpUrlUtils {
	
	/** 域名*/
	public static final String DOMAINNAME = "";
	/**
	 * Host with the http scheme. Every address below is a full literal rather than being built
	 * from this constant, so changing DOMAINNAME1 moves none of them and each must be edited on
	 * its own. Some names share one address: GETCOMMENTLIST and GETJUDGELIST, GETSHAREURL and
	 * SHARETOPIC, GETRECEIVEDTOPICLIST and GETRECEIVEDTOPICLIST1. SAVETOPIC and TOPICPUBLISH
	 * differ only by the trailing '?'. Editing one member of such a pair leaves the other
	 * unchanged, so both must be edited when the server path moves.
	 */
	public static final String DOMAINNAME1 = "http://www.appserver.example";
	/**登录接口*/
	public static final String DOLOGIN = "https://www.appserver.example/users!loginUser.action?";
	/**注册获取邮箱验证码*/
	public static final String GETMAILVOTIFY = "http://www.appserver.example/users!sendValidateCode.action?";
	/**企业会员注册*/
	public static final String MERREGISTERED = "http://www.appserver.example/users!insertcompUser.action?";
	/**个人会员注册*/
	public static final String REGISTERED = "https://www.appserver.example/users!registered.action?";
	/**判断该手机号是否注册过，返回0表示没有;1表示有*/
	public static final String GETONLYNICKNAME = "http://www.appserver.example/users!getCountByShortName.action?";
	/**忘记密码（重置密码）*/
	public static final String FORGETPSWORD = "https://www.appserver.example/users!updatePassword.action?";
	/**企业账号验证邮箱反馈接口*/
	public static final String CHECKMAILVOTIFY = "http://www.appserver.example/users!validateCode.action?";
	/**企业账号验证邮箱*/
	public static final String GETEMAILNUM = "http://www.appserver.example/users!selectRegBusinessCount.action?";
	/**企业账号是否第三方注册时的重复验证*/
	public static final String IFREGPERSON = "http://www.appserver.example/users!isRegPerson.action?";
	/**获取上次第三方注册时token*/
	public static final String GETPARENTTOKEN = "http://www.appserver.example/app/users!getParentToken.action?";
	/**上传认证图片或获取空间模板对应的使用的图片*/
	public static final String UPLOADAUTHPIC = "http://www.appserver.example/app/users!uploadAuthPic.action?";
	/**获取认证资料的审核进度条_图文*/
	public static final String GETSHENGHEZILIAO = "http://www.appserver.example/users!getWSHCompAuth.action?";
	/**删除审核资料_图文*/
	public static final String DELETEAUDIT = "http://www.appserver.example/users!deleteAudit.action?";
	/**上传审核资料_图文*/
	public static final String SETAUTHENTICATION = "http://www.appserver.example/app/users!addCompAuth.action?";
	/**提现发起验证_图文*/
	public static final String GETBINDCOUNT = "http://www.appserver.example/users!getBindCompCountByToken.action?";
	/**第三方登录*/
	public static final String DISANFANGLOGIN = "http://www.appserver.example/users!jointLogin.action?";
	/**选择 微博好友*/
	public static final String ADDFRIENDSWITHNAME = "http://www.appserver.example/app/users!getUserIdList.action?";
	/**根据企业邮箱搜索企业会员*/
	public static final String SERACHFRIENDSWITHCOMP = "http://www.appserver.example/app/chats!getCompByEmail().action?";
	/**根据手机号搜索个人会员*/
	public static final String SERACHFRIENDSWITHPERSON = "http://www.appserver.example/app/chats!getPersonByPhone().action?";
	/**根据条件查找会员*/
	public static final String SERACHFRIENDS = "http://www.appserver.example/app/chats!getPersonByCondition.action?";
	/**检查是否添加为好友*/
	public static final String CHECKFRIENDS = "http://www.appserver.example/app/publishs!checkFriend.action?";
	/**添加为好友*/
	public static final String ADDFRIENDS = "http://www.appserver.example/app/chats!AddFriends.action?";
	/**获取推广分享地址*/
	public static final String GETSHAREURL = "http://www.appserver.example/transpond/transpond!isTranspond.action?";
	/**分享H5三期免登录*/
	public static final String SHAREH5TOPIC = "http://www.appserver.example/transpondh/transpondh!isTranspond.action?";
	/**获取个人账号信息*/
	public static final String GETPERSONACCOUNT = "http://www.appserver.example/users!seeInfo.action?";
	/**获取个人会员推广信息*/
	public static final String GETPUBLISHERPV = "http://www.appserver.example/app/publishs!getPublisherMessage.action?";
	/**个人获取邮箱验证码验证码*/
	public static final String GETPERVOTIFY = "http://www.appserver.example/users!sendVlidateCodePer.action?";
	/**修改用户密码*/
	public static final String CHANGEPSWORD = "https://www.appserver.example/users!rePassword.action?";
	/**修改用户信息*/
	public static final String CHANGEACCOUNT = "https://www.appserver.example/users!changAccount.action?";
	/** 上传头像*/
	public static final String UPLOADICON = "http://www.appserver.example/users!uploadSrcPic.action?";
	/**企业会员上传相册图集*/
	public static final String UPLOADXIANGQINGTUPIAN = "http://www.appserver.example/app/users!uploadPicture.action?";
	/**修改个人或企业资料（含上传个人头像和企业LOGO）*/
	public static final String UPDATEPER = "http://www.appserver.example/users!updatePer.action?";
	/**
	 * Company counterpart of UPDATEPER and covered by the comment above it. Both are users!
	 * actions placed right under the host rather than under /app/, and both end in '?' so the
	 * caller's query string follows directly.
	 */
	public static final String UPDATECOMP = "http://www.appserver.example/users!updateComp.action?";
	/**收藏列表*/
	public static final String GETPERCOLLECT = "http://www.appserver.example/app/collections!favonites.action?";
	/**关注列表*/
	public static final String FOCUSLIST = "http://www.appserver.example/app/attents!findAttentList.action?";
	
	/**推广页面题目下获取领取券*/
	public static final String GETTICKETNUM = "http://www.appserver.example/app/publishs!getTicketNum.action?";
	/**获取投放广告价格*/
	public static final String GETADVERTISMENTS = "http://www.appserver.example/app/users!getAdvertTopic.action";

	/**获取app开屏 */
	public static final String GETADVERTISMENT = "http://www.appserver.example/app/users!getAdvertList.action";
	
	/**获取置顶文字的数据*/
	public static final String GETADVERTISMENTTITLE = "http://www.appserver.example/app/users!getAdvertZdwz.action";
	/**广告数量增加 */
	public static final String ADDADVERTISMENTPV = "http://www.appserver.example/app/users!increaseAdvertPv.action?";
	/**广告点击量增加 */
	public static final String ADDADVERTISMENTCLICK = "http://www.appserver.example/app/users!increaseAdvertLinkNum.action?";
	/**获取转载数量*/
	public static final String INSERTFENXIANGNUM = "http://www.appserver.example/app/publishs!transform.action?";
	/**
	 * Points to the msgCount method of msg-pushs. With UPDATAMSGSTATE and GETMSGLIST it is one of
	 * three entries sharing the /app/msg-pushs path, so a change to that server path means editing
	 * all three literals.
	 */
	public static final String GETNOTREDNUM = "http://www.appserver.example/app/msg-pushs!msgCount.action?";
	/**获取商账号行业信息*/
	public static final String GETINDUSTRY = "http://www.appserver.example/userinfo/users!industry.action";
	/**判断是否有下一条推送信息*/
	public static final String UPDATAMSGSTATE = "http://www.appserver.example/app/msg-pushs!updateState.action?";
	/***获取当前登录者消息列表*/
	public static final String GETMSGLIST = "http://www.appserver.example/app/msg-pushs!msgPushList.action?";
	/**获取个人基本收藏列表*/
	public static final String GETPERMERLIST = "http://www.appserver.example/users!findAllPerCompInfo.action?";
	/**获取公用图片的数量——所有*/
	public static final String GETTOPICPIC = "http://www.appserver.example/app/publishs!getTopicPic.action?";
	/**添加评论列表*/
	public static final String GETCOMMENTLIST = "http://www.appserver.example/app/comments!listComment.action?";
	/**添加评论列表*/
	public static final String GETLISTREPLAY = "http://www.appserver.example/app/comments!listReply.action?";
	/**判断用户是否收藏选中话题*/
	public static final String ISFAVOURITES = "http://www.appserver.example/app/collections!isCollection.action?";
	/**添加话题收藏*/
	public static final String ADDFAVOURITES = "http://www.appserver.example/app/collections!add.action?";
	/**取消话题收藏*/
	public static final String DELETEFAVOURITES = "http://www.appserver.example/app/collections!deleteFavonites.action?";
	/**举报话题*/
	public static final String GETREPORT = "http://www.appserver.example/app/publishs!insertReport.action?";
	/**获取该话题下话题数量*/
	public static final String GETTOPICNUM = "http://www.appserver.example/app/stat!queryTopicStatistics.action?";
	/**
	 * Calls getAllPara, while GETTOPICCONDITION on the next line calls getPara; the two differ
	 * only in that method name. Neither ends in '?', so a caller that appends parameters must
	 * first add the separator, as in GETTOPICCONDITION1 + "?" + "key=value".
	 */
	public static final String GETTOPICCONDITION1 = "http://www.appserver.example/app/publishs!getAllPara.action";
	/**
	 * Holds no query separator or parameters in the address itself, so it can be requested as it
	 * stands, but any appended key=value pairs need a '?' in front.
	 */
	public static final String GETTOPICCONDITION = "http://www.appserver.example/app/publishs!getPara.action";
	/**
	 * The gifList action of publishs, also written without a trailing '?'. The same holds for the
	 * first three advert entries, GETINDUSTRY, COMPAREIMAGES, UPLOADIMAGES, the two detail-view
	 * entries, the three tag entries and the two AR-list entries at the end.
	 */
	public static final String GIFIMAGELIST = "http://www.appserver.example/app/publishs!gifList.action";
	/**
	 * The getHowNumByLow action under /app/receives, the same path as GETNOTJUNDGELIST. Unlike the
	 * three entries above it, it ends in '?', so parameters can be appended directly.
	 */
	public static final String GETHOWNUMBYBELOW = "http://www.appserver.example/app/receives!getHowNumByLow.action?";
	/** 话题推广*/
	public static final String INSERTPROMOTE = "http://www.appserver.example/app/publishs!insertTopicPromote.action?";
	/** 话题排行的列表*/
	public static final String GETZHULILIST = "http://www.appserver.example/app/publishs!findTopicPromoteList.action?";
	/** 话题推广页面的对象*/
	public static final String GETZHULILISTMINE = "http://www.appserver.example/app/publishs!findRank.action?";
	/** 获取滚屏信息*/
	public static final String GETMARK = "http://www.appserver.example/app/comments!getRankCountMap.action?";
	/** 获取订阅的话题列表数量*/
	public static final String GETNOTJUNDGELIST = "http://www.appserver.example/app/receives!listNoCommentTopics.action?";
	/** 添加评论接口*/
	public static final String INSERTCOMMENT = "http://www.appserver.example/app/comments!insertComment.action?";
	/** 获取点评列表详情*/
	public static final String GETJUDGELIST = "http://www.appserver.example/app/comments!listComment.action?";
	/** 商机显示上传图片列表*/
	public static final String COMPAREIMAGES = "http://www.appserver.example/app/publishs!getImageCompare.action";
	/** 商机是否可参与*/
	public static final String YANPIAO = "http://www.appserver.example/app/publishs!useDetailes.action?";
	/** 点评页面参与列表*/
	public static final String GETPARTICIPATELIST = "http://www.appserver.example/app/publishs!useList.action?";
	/** 参加详情接口*/
	public static final String INSERTDETAILS = "http://www.appserver.example/app/publishs!insertDetailes.action?";
	/** 参加详情接口*/
	public static final String GETDETAILSID = "http://www.appserver.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
	/** 参与列表接口*/
	public static final String GETMYPATICIPATELIST = "http://www.appserver.example/app/publishs!findParticipateNotReceive.action?";
	/** 参与列表接口*/
	public static final String INSERTPARTIC = "http://www.appserver.example/app/publishs!insertParticipate.action?";
	/** 该话题会员接收数量*/
	public static final String GETRECEIVEDTOPICLIST = "http://www.appserver.example/app/publishs!topicReceiveList.action?";
	/** h5页面备注列表*/
	public static final String GETRECEIVEDTOPICLIST1 = "http://www.appserver.example/app/publishs!topicReceiveList.action?";
	/** 参与详情接口*/
	public static final String GETPARTICIPATEDETAIL = "http://www.appserver.example/app/publishs!getParticipateDetailesById.action?";
	/** 会员接收列表*/
	public static final String GETTOPICRECEIVELIST = "http://www.appserver.example/app/publishs!receiveList.action?";
	/** 商机上传图片*/
	public static final String UPLOADIMAGES = "http://www.appserver.example/app/publishs!uploadPic.action";
	/** 商机上传 视频*/
	public static final String UPLOADVIDEO = "http://www.appserver.example/app/publishs!uploadVedio.action?";
	/** 商机保存草稿箱发起*/
	public static final String SAVETOPIC = "http://www.appserver.example/app/publishs!saveTopic.action?";
	/** 商机图片压缩后缩略图*/
	public static final String TOPICPUBLISH = "http://www.appserver.example/app/publishs!saveTopic.action";		
	/** 企业用户推荐商机*/
	public static final String RECOMMENDLIST = "http://www.appserver.example/app/publishs!recommendList.action?";
	/** 会员接收话题总览数量*/
	public static final String GETTOPICSCOLLECTNUM = "http://www.appserver.example/app/stat!findTopicCollectNumByIds.action?";
	/** 会员接收话题总览数量*/		
	public static final String GETTOPICSCOLLECTNUM1 = "http://www.appserver.example/app/stat!findTopicCollectNumByTopicIds.action?";
	/** 查询话题下的所有的接收列表*/
	public static final String GETTOPICALLRECEIVELIST = "http://www.appserver.example/app/publishs!exportUserReceiveToExcel.action?";
	/** 该话题详情接口*/		
	public static final String GETTOPICINFOAGAIN = "http://www.appserver.example/app/publishs!GetTopic.action?";
	/** 话题分享*/
	public static final String SHARETOPIC = "http://www.appserver.example/transpond/transpond!isTranspond.action?";
	/** 图文版互转活动*/		
	public static final String SHARETOPICAR = "http://www.appserver.example/jsp/transpond/transpond-artranspond.jsp?";
	/** 获取话题详情将新*/
	public static final String GETDETAILINFO = "http://www.appserver.example/app/publishs!view.action";
	/** 获取话题详情将新*/	
	public static final String GETFACEDETAILINFO = "http://www.appserver.example/app/publishs!viewFaceTopic.action";
	/** 撤回发布内容*/
	public static final String CHEHUIFABU = "http://www.appserver.example/app/publishs!upState.action?";
	/** 主持人接收话题*/
	public static final String GETZHULTOPICILIST = "http://www.appserver.example/app/publishs!findParticipateList.action?";
	/** 大图图片*/
	public static final String GETTOIPCLIST1 = "http://www.appserver.example/app/publishs!topicListRanking.action?";
	/** 获取话题列表*/
	public static final String GETTOIPCLIST = "http://www.appserver.example/app/publishs!topicList.action?";
	/** 获取话题列表*/
	public static final String GETUSEROPICLIST = "http://www.appserver.example/app/publishs!userTopicList.action?";
	/** 获取公开列表*/
	public static final String ZLQTOPICLIST = "http://www.appserver.example/app/publishs!zlqTopicList.action";
	/** 获取资讯列表*/
	public static final String ZXTOPICLIST = "http://www.appserver.example/app/publishs!zxTopicList.action";
	/** 获取新的资讯*/
	public static final String NEWONEZX = "http://www.appserver.example/app/publishs!getNewOneZx.action";
	/** 获取启动页面的链接*/
	public static final String GETSTARTMAIN = "http://www.appserver.example/app/publishs!getNewIsMain.action?";
	/** 获取启动页面的链接*/
	public static final String GETSTARCHILD = "http://www.appserver.example/app/publishs!getIsChildList.action?";
	/** 获取商家参与详情*/
	public static final String GETRECEIVEINFO = "http://www.appserver.example/app/publishs!getUserReceiveInfo.action?";
	/** 会员备注接口*/
	public static final String CHECKRECEIVEINFO = "http://www.appserver.example/app/publishs!checkReceiveInfo.action?";
	/** 会员备注接口*/
	public static final String GETCOMMENTPERSONDATA = "http://www.appserver.example/app/comments!findCommentById.action?";
	/** h5页面用图片*/
	public static final String UPLOADCOMMENTIMAGE = "http://www.appserver.example/app/comments!uploadSrcPic.action?";
	/** 选择联系人*/
	public static final String SELECTPERSON = "http://www.appserver.example/app/publishs!searchOnCreateGroup.action?";
	/** 删除该榜单*/
	public static final String DELTOPICTAG = "http://www.appserver.example/app/publishs!delTag.action";
	/** 增加一个榜单*/
	public static final String ADDTOPICTAGS = "http://www.appserver.example/app/publishs!addTag.action";
	/** 获取所有的榜的方案*/
	public static final String GETTOPICTAGS = "http://www.appserver.example/app/publishs!tagList.action";
	/**
	 * The only address in this class under /app/infos, calling its insertInfo action. It ends in
	 * '?', so the caller's key=value string follows directly.
	 */
	public static final String INSERTFEEDBACK = "http://www.appserver.example/app/infos!insertInfo.action?";
	/** 打榜*/
	public static final String GETADMINMAKER = "http://www.appserver.example/app/publishs!getAdminMark.action?";
	/**h5三期登录自动登录*/
	public static final String GETH5URL = "http://www.appserver.example/app/publishs!getTempUrl.action?";
	/**获取滚屏文字*/
	public static final String GETMAPDATA1 = "http://www.appserver.example/app/users!lbsSearchC.action?";
	/**获取滚屏文字*/
	public static final String GETMAPDATA2 = "http://www.appserver.example/app/users!lbsSearchD.action?";
	/**获取弹幕的数据*/
	public static final String GETMAPDANMU = "http://www.appserver.example/app/users!lbsSearchDanMu.action?";
	/**获取弹幕和过期商机*/
	public static final String GETMAPDAOQI = "http://www.appserver.example/app/users!lbsSearchTypeTopic.action?";
	/**
	 * The arTopicList action of publishs, written without a trailing '?'. A caller adding
	 * parameters must insert one, as in ONLYARLIST + "?" + "key=value"; appending "key=value"
	 * alone would merge it into the action name.
	 */
	public static final String ONLYARLIST = "http://www.appserver.example/app/publishs!arTopicList.action";
	/**
	 * The getArCommentList action, also without '?'. It shares the /app/publishs path with
	 * ONLYARLIST and the many other publishs entries, so relocating that server path means editing
	 * each of those literals.
	 */
	public static final String ONLYARLIST1 = "http://www.appserver.example/app/publishs!getArCommentList.action";
	/**更新版本号*/
	public static final String UPDATEAPPVERSION = "http://www.appserver.example/app/users!updateAppVersion.action?";
}
