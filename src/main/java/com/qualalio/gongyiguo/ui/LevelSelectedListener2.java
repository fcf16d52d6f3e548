/*
 * A spinner selection listener that holds only the UiEditShow it was built with, writes each
 * selected position into it and logs both callbacks under the tag UiEditShow.
 */
package com.qualalio.gongyiguo.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps UiEditShow.levelPosition equal to the spinner position. When nothing is selected, the
 * previous value stays.
 */
final class LevelSelectedListener2 implements
		android.widget.AdapterView.OnItemSelectedListener {
	final UiEditShow editShow;

	LevelSelectedListener2(UiEditShow uiEditShow) {
		this.editShow = uiEditShow;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		Log.d("UiEditShow", (new StringBuilder())
				.append("select SpinPlanet pos:").append(position).append(" id:")
				.append(id).toString());
		// Stored as the adapter position, not the row id, so it follows the spinner's item order.
		editShow.levelPosition = position;
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
		Log.d("UiEditShow", "SpinPlanet onNothingSelected");
	}
}
