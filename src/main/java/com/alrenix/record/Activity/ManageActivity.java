/*
 * Shows the management rules by reusing the agreement page with type "manage".
 */
package com.alrenix.record.Activity;

/**
 * 管理规定：与用户协议同一个页面，文字类型不同
 */
public class ManageActivity extends ProtocolActivity {

	@Override
	protected String getType() {
		return "manage";
	}

	@Override
	protected String getTitleName() {
		return "管理规定";
	}
}
