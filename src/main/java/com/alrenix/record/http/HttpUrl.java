/*
 * Holds the server endpoints as string constants for the app's HTTP calls. Most of them are
 * relative paths ending in a slash, meant for MyHttpClient.post or get, which put
 * MyHttpClient.BASE_URL in front of them. BASE_URL, BASE_IMG_IP and IP are instead derived from
 * MyHttpClient's values at run time, so initialising this class initialises MyHttpClient first.
 * The relative paths are compile-time constants, which are inlined where they are used, so reading
 * one of them does not load either class. Several names map to the same path, and editing one
 * leaves its twin unchanged.
 */
package com.alrenix.record.http;

public class HttpUrl {
	/**
	 * MyHttpClient.BASE_URL depends on a system property, so it is not a compile-time constant;
	 * this copy is read when the class is initialised instead of being inlined.
	 */
	public static final String BASE_URL = MyHttpClient.BASE_URL;
	public static final String BASE_IMG_IP=MyHttpClient.SERVER + "/uploads/avatar/";
	
	
	  public static final String POST_FEEDBACK = "app_add_user_opinion/";
	    public static final String IP = MyHttpClient.BASE_URL.substring("http://".length());
	    
	    public static final String create_alipay_url = "create_alipay_url/";
	    
	    public static final String USER_LOGIN = "app_login/";// 登陆
	    /**
	     * Same path as APP_LOGOUT; the two are separate constants, so changing one does not change
	     * the other.
	     */
	    public static final String USER_LOGOUT = "app_logout/";// 注销
	    public static final String USER_PROTOCOL = "app_protocol_list/";
	    public static final String USER_REGISTER = "app_register/";
	    public static final String USER_INFO="app_get_user_info_by_uid/";
	    /**
	     * Same path as APP_GET_USER_INFO_BY_ID; USER_INFO differs only in ending with uid.
	     */
	    public static final String USER_INFOS="app_get_user_info_by_id/"; // 根据id获取用户信息
	    
	    public static final String UploadImage="app_user_file_img/";
	    public static final String UploadKey="app_question_key/";
		public static final String UploadVideo = "app_user_question/";// 上传视频
		public static final String UploadPhoto = "app_add_user_img_data/";// 上传照片
	    public static final String UploadThumb="app_user_thumb/";
	    public static final String APP_GET_USER_IMG_LIST="app_get_user_img_list/";//根据用户ID获取用户图片列表
	    /**
	     * Same path as APP_GET_USER_COMMENT_LIST.
	     */
	    public static final String APP_GET_USER_ANSWERS_BY_VIDEO_ID="app_get_user_answers_by_video_id/";//根据用户ID获取视频问题回复列表
	    
	    public static final String APP_AVATAR_UPLOAD="app_avatar_upload/";  //上传头像
	    
	    public static final String APP_GETCATEGORY="app_getcategory/"; //获取分类列表
	    
	    public static final String APP_GET_GOOD_COMMENTS_BY_VIDEO_ID="app_good_comments/";//商品评论
	    
	    public static final String APP_GET_ICON_LIST="app_get_icon_list/";//获取首页滚动图标
	    public static final String APP_GET_TRAJECTORY_LIST="app_get_trajectory_list/";//获取各个用户的游走轨迹
	    public static final String APP_GET_QUESTION_LIST_BY_CATEGORY="app_get_question_list_by_category/";//获取问题列表
	    public static final String APP_SEND_ANSWER="app_save_answer_comment/";//发送回复
	    public static final String APP_GET_USER_COMMENT_LIST="app_get_user_answers_by_video_id/";//获取回复列表
	    public static final String APP_GET_SPEED_LIST="app_get_time_position_list/";//获取轨迹点时速等信息
	    public static final String APP_GET_USER_QUESTION_LIST="app_get_user_question_list/";//获取个人问题列表
	    public static final String APP_GET_VIDEO_INFO_BY_ID="app_get_video_info_by_id/";//获取视频详情
	    public static final String APP_GET_USER_INFO_BY_ID="app_get_user_info_by_id/";//获取个人信息
	    public static final String APP_USER_QQ_REGISTER="app_user_qq_register/"; // QQ登录绑定
	    public static final String APP_QQ_USER_LOGIN="app_qq_user_login/"; // QQ登录
	   
	    public static final String APP_SAVE_VIDEO_ANSWER="app_save_video_answer/"; // 评论
	    public static final String APP_GET_VIDEO_ANSWERS_BY_VIDEO_ID="app_get_video_answers_by_video_id/"; // 根据视频Id获取该视频下的所有评论
	   
	    public static final String APP_GET_CUSTOMER_SERVICE="app_get_customer_service/"; //获取在线客服
	    public static final String APP_UPDATE_DEVICE="app_update_device/";//更新设备信息推送开关
	    public static final String APP_USER_DEVICE="app_user_device/";//上传用户的设备码
	    public static final String APP_GET_USER_DEVICE="app_get_user_device/";
	    
	    /**
	     * Same path as APP_EVALUATE_ORDER, so either constant sends the request to the same URL.
	     */
	    public static final String APP_GET_GOOD_USER_COMMENT="app_good_user_comments/";//获取商品的用户评论列表信息接口
	    
	    
	    
	    public static final String APP_SHOP_CAR_LIST="app_add_good_cart/";//添加到购物车
	    public static final String APP_ADD_GOOD_ORDER="app_add_good_order/";//添加订单
	    public static final String APP_GET_CAR_LIST="app_get_good_cart_list/";//购物车列表
	    public static final String APP_DELETE_SHOP_CAR="app_del_good_cart/";//删除到购物车的商品
	    public static final String APP_GOOD_USER_CONFIRM_ORDER="app_good_user_confirm_order/";//提交购物车的商品
	    public static final String APP_GET_INTEGRAL_LIST="app_get_integral_list/";//发布视频返回积分记录功能
	    public static final String APP_GET_ORDER_LIST="app_get_good_order_list/";//商品订单列表
	    public static final String APP_GET_ORDER_DETAIL="app_get_good_order_user_id/";//获取单个订单的详情
	    public static final String APP_DELETE_ORDER="app_del_good_order_user_id/";// 删除列表中的一个订单
	    public static final String APP_EVALUATE_ORDER="app_good_user_comments/";//提交用户评论信息
	    
	    public static final String APP_SET_COLLECT="app_add_good_collection/";//订单详情中评论  收藏
	    public static final String APP_DELETE_COLLECT="app_del_good_collection/";//订单详情中评论  收藏 解除
	    public static final String GET_Collect="app_get_favorite_list/";//我的收藏列表
	    
	    //赞支持
	    public static final String GET_Praise="app_get_thanks_list/";//我获得的赞支持列表
	    public static final String  GET_QUESTION_LIST="app_get_question_list/";//获取问题列表
	    public static final String  GET_USER_FRIEND="app_get_user_friends_list/";//获取用户的朋友列表
	    /**
	     * Same path as APP_QUESTION_PRAISE.
	     */
	    public static final String  APP_SET_DIANZAN="app_question_praise/";//设置问题点赞和取消
	    
	    public static final String  GETMESSAGE="app_get_content_list_inbox/";//获取会话信息
	    public static final String  SENDMESSAGE="app_send_inbox/";//发送信息
	    public static final String  APP_GET_HOT_USERS_LIST="app_get_hot_users_list/";//热门用户
	    public static final String  GET_FEEDBACK_LIST = "app_get_user_opinion_category/";
		public static final String  GET_FEED_BACK_MESSAGE_LIST = "app_get_user_opinion_list/";
		public static final String  APP_ROLL_LIST = "app_roll_list/";
		public static final String GET_PRIVATE_LETTER_LIST = "app_get_list_inbox/";
		public static final String APP_RECOMMEND_VIDEO_LIST = "app_recommend_video_list/";

		public static final String GETFIND_FRIEND_LIST = "app_get_user_search/";//寻找朋友
		public static final String GET_SEARCH_FRIEND_LIST = "app_get_user_searchInterested/";//寻找朋友
		public static final String APP_ADD_FRIEND = "app_userFollowAdd/";//添加关注
		public static final String APP_DEL_FRIEND = "app_userFollosDel/";//删除关注
        public static final String APP_GET_Follows="app_get_follow_users_list/";//我的关注
        
		public static final String APP_GET_SHOPPING_LIST_BY_CATEGORY="app_good_list/";//商品列表
		public static final String APP_GET_SHOPPING_GOOD_Detail="app_good_details/";//获得商品的详情
		
		public static final String APP_USER_STATE_INBOX = "app_user_state_inbox/";
		public static final String APP_USER_STATE_VIDEO = "app_user_state_video/";
		
		public static final String APP_SET_SHOUCANG = "app_add_video_favorite/";
		public static final String APP_INVOKE_USER = "app_invoke_user/";
		public static final String APP_ADD_USER_ADDRESS_LIST = "app_add_user_address_list/";//获取用户地址列表
		public static final String APP_ADD_USER_ADDRESS = "app_add_user_address/";
		public static final String APP_DEL_USER_ADDRESS = "app_del_user_address/";
		public static final String APP_UPDATE_USER_ADDRESS = "app_update_user_address/";
		
		public static final String APP_QUESTION_PRAISE = "app_question_praise/";
		
		public static final String APP_LOGOUT = "app_logout/";

		public static final String GET_INTEGRAL="app_integral_log/";// 积分日志
		
		public static final String GET_TRAJECTORY_NEW = "app_get_trajectory_new/";
		public static final String GET_DEIVCE_CODE="get_deivce_code_url/";// 定位接口所有的地址
		public static final String APP_GET_LOCTION="get_location_info/";//地址接口

		public static final String APP_INTEGRAL_SIGN="app_integral_sign/";//签到
}
