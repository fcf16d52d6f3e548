package com.qualalio.gongyiguo.ui;

final class FunctionSelectedListener implements android.support.v7.app.a {
	final UiEditSubject editSubject;

	FunctionSelectedListener(UiEditSubject uiEditSubject) {
		editSubject = uiEditSubject;
	}

	/**
	 * Stores the item position unchanged as UiEditSubject.typeId and always returns true.
	 */
	@Override
	public final boolean a(int itemPosition) {
		editSubject.typeId = itemPosition;
		return true;
	}
}
