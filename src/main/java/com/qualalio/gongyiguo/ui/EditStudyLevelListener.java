/*
 * Listens to UiEditStudy's level spinner, logs each selection under the UiEditStudy tag, and
 * writes the chosen index into that screen's level field.
 */
package com.qualalio.gongyiguo.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps UiEditStudy.level equal to the spinner position. When nothing is selected, the
 * previous value stays.
 */
final class EditStudyLevelListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final UiEditStudy editStudy;

	EditStudyLevelListener(UiEditStudy uiEditStudy) {
		this.editStudy = uiEditStudy;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		Log.d("UiEditStudy", (new StringBuilder())
				.append("select SpinPlanet pos:").append(position).append(" id:")
				.append(id).toString());
		// The raw position is stored, so the first item gives level 0. Unlike
		// LevelSelectedListener, no mapping through Subject is applied.
		editStudy.level = position;
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
		Log.d("UiEditStudy", "SpinPlanet onNothingSelected");
	}
}
