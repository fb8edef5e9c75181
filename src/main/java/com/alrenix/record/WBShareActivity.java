package com.alrenix.record;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Adds nothing of its own; all behaviour is inherited from WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
