/*
 * Stand-in for the Umeng share SDK's Weibo callback screen (com.umeng.socialize.media), which no
 * registry serves: the screen Weibo returns to after a share. No Weibo app is installed here, so
 * nothing ever returns to it; it is a plain activity that the app's WBShareActivity classes extend.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
