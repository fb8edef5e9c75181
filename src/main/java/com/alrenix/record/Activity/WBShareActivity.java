/*
 * Inherits all behaviour from Umeng's WBShareCallBackActivity, adding or overriding nothing.
 */
package com.alrenix.record.Activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity { 
}
