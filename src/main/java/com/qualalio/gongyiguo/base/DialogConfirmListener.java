/*
 * Dialog button listener that confirms the pending JavaScript result, which lets the page's script
 * go on once the alert is acknowledged.
 */
package com.qualalio.gongyiguo.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	
	final WebChrome chrome;
	final JsResult result;
	
	DialogConfirmListener(WebChrome webChrome, JsResult result) {
		this.chrome = webChrome;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
	
}
