/*
 * Copies the index of the selected action-bar navigation item into UiEditSubject.typeId and
 * returns true to mark the event handled.
 */
package com.qualalio.gongyiguo.ui;

final class FunctionSelectedListener implements android.support.v7.app.ActionBar.OnNavigationListener {
	final UiEditSubject editSubject;

	FunctionSelectedListener(UiEditSubject uiEditSubject) {
		editSubject = uiEditSubject;
	}

	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		editSubject.typeId = itemPosition;
		return true;
	}
}
