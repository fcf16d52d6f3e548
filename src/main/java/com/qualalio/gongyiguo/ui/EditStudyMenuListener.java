package com.qualalio.gongyiguo.ui;

final class EditStudyMenuListener implements android.support.v7.app.a {
	final UiEditStudy editStudy;

	EditStudyMenuListener(UiEditStudy uiEditStudy) {
		super();
		this.editStudy = uiEditStudy;
	}

	/**
	 * Stores the item position unchanged as UiEditStudy.typeId and always returns true.
	 */
	@Override
	public final boolean a(int itemPosition) {
		editStudy.typeId = itemPosition;
		return true;
	}
}
