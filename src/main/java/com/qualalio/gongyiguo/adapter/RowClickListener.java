/*
 * Click listener bound to one row built by RowListBuilder; it passes that row's fixed index to the
 * builder's callback when clicked.
 */
package com.qualalio.gongyiguo.adapter;

import android.view.View;
import android.view.View.OnClickListener;

final class RowClickListener implements OnClickListener {
	final RowListBuilder owner;
	final int position;

	RowClickListener(RowListBuilder owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// The callback is read at click time, so it is the builder's current callback that is
		// called.
		owner.callback.onRowClick(position);
	}
}
