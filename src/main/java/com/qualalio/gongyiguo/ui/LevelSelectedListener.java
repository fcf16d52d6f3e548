/*
 * Turns the position picked in UiEditSubject's level spinner into a level value through
 * Subject.getLevelValue, stores it on that screen, and logs each selection.
 */
package com.qualalio.gongyiguo.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.qualalio.gongyiguo.model.Subject;

final class LevelSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final UiEditSubject editSubject;

	LevelSelectedListener(UiEditSubject uiEditSubject) {
		this.editSubject = uiEditSubject;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		Log.d("UiEditSubject", (new StringBuilder())
				.append("select SpinPlanet pos:").append(position).append(" id:")
				.append(id).toString());
		// Unlike the study screen's listener, the spinner index is mapped rather than stored as it
		// is.
		editSubject.level = Subject.getLevelValue(position);
	}

	/**
	 * When nothing is selected, the last stored level stays.
	 */
	@Override
	public final void onNothingSelected(AdapterView adapterview) {
		Log.d("UiEditSubject", "SpinPlanet onNothingSelected");
	}
}
