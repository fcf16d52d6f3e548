/*
 * ShareSDK callback that acts only on a successful share. When a record id was supplied, it sends
 * request 1213 to /record/addShare with the current customer's id as author and the record id.
 * Cancelled or failed shares are ignored, and so is a success without a record id.
 */
package com.qualalio.gongyiguo.base;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class ShareListener implements PlatformActionListener {

	final BaseUi ui;
	final String recordId;
	
	ShareListener(BaseUi baseUi, String recordId) {
		this.ui = baseUi;
		this.recordId = recordId;
	}

	@Override
	public final void onCancel(Platform platform, int action) {
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap res) {		
		if (recordId != null) {
			HashMap param = new HashMap();			
			param.put("author", ui.customer.getId());
			param.put("recordId", this.recordId);
			ui.request(1213, "/record/addShare", param);
		}
	}

	@Override
	public final void onError(Platform platform, int action, Throwable throwable) {
		
	}

}
