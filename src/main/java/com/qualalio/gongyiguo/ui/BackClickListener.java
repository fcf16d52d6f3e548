package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.qualalio.gongyiguo.base.BaseUi;

final class BackClickListener implements View.OnClickListener {
	final BaseUi ui;

	BackClickListener(final BaseUi baseUi) {
		this.ui = baseUi;
	}

	public final void onClick(final View view) {
		// Leaves the page the same way the back key does.
		this.ui.exit();
	}
}
