/*
 * Shared constants: integer request and notice codes, keys for user name and password, a broadcast
 * action string and a timestamp format pattern.
 */
package com.alrenix.record.chooseImage;

public interface ScmConstants {
	int SELECT_PICTURE = 1;
	
	String USERNAME = "userName";
	String PASSWORD = "passWord";
	
	 /** 
	  * 下载app,接受返回信息 
	  */  
	 final public String BROADCAST_DISAPPEAR_SIGN_DOWNLOADAPP = "DISAPPEAR_SIGN_BROADCASTRECEIVER_DOWNLOADAPP";  
	 
	 int SALES_ASSISTANT_SELECT_MIX = 4368;
	 
	 int MORE_ABOUT_TEL = 4100;
	 
	 int NOTICE_DOWNLOAD = 4372;
	 
	 /**
	  * Kept distinct from SELECT_PICTURE so result handling can tell the two requests apart.
	  */
	 int CAMERA_REQUEST_CODE = 2;
	 
	 int NOTICE_DOWNLOAD_FILE = 4373;
	 
	 String MINGZHI_SOFT_SAM = "mingzhi_soft_sam";
	 
     String yyyyMMddHHmmss="yyyyMMddHHmmss";
     /**
      * 微信
      */
     public final static String APP_ID = "YOUR_WECHAT_APP_ID";
}
