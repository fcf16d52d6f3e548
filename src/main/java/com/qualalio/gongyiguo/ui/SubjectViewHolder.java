/*
 * Holds the views and text of one subject row for a UiSetSubject.
 */
package com.qualalio.gongyiguo.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class SubjectViewHolder {
    public EditText firstInput;
    public EditText secondInput;
    public TextView label;
    public Button button;
    public String text;
    final UiSetSubject subject;

    public SubjectViewHolder(UiSetSubject subject, String text) {
        this.subject = subject;
        this.text = text;
    }
}
