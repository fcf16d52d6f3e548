/*
 * Copies the index of the selected action-bar navigation item into UiEditStudy.typeId and returns
 * true to mark the event handled.
 */
package com.qualalio.gongyiguo.ui;

final class EditStudyMenuListener implements android.support.v7.app.ActionBar.OnNavigationListener {
	final UiEditStudy editStudy;

	EditStudyMenuListener(UiEditStudy uiEditStudy) {
		super();
		this.editStudy = uiEditStudy;
	}

	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		editStudy.typeId = itemPosition;
		return true;
	}
}
