/*
 * Watches an EditText for a UiSetSubject and logs every text callback. onTextChanged applies two
 * rules: it clears the whole field on a deletion anywhere except position 0, and it appends a
 * colon when a second character is typed. For example, typing into "1" gives "12", which becomes
 * "12:" with the cursor at the end.
 */
package com.qualalio.gongyiguo.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public final class ColonInputWatcher implements TextWatcher {
    final UiSetSubject subject;
    private EditText editText;

    public ColonInputWatcher(final UiSetSubject subject, final EditText editText) {
        this.subject = subject;
        this.editText = editText;
    }

    public final void afterTextChanged(final Editable editable) {
        Log.d("inputlog", "editable string =" + editable.toString());
    }

    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        Log.d("inputlog", "beforeTextChanged is: s is " + charSequence + ",start is " + start + ",count is " + count + ",after is " + after);
    }

    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        Log.d("inputlog", "onTextChanged is: s is " + charSequence + ",start is " + start + ",before is " + before + ",count is " + count);
        // count == 0 means no characters were inserted, so this is a deletion at a non-zero index.
        // The setText("") call fires this callback again with start 0, which matches neither
        // branch.
        if (start != 0 && count == 0) {
            this.editText.setText("");
            this.editText.setSelection(0);
        } else if (start == 1 && before == 0 && count == 1) {
            // This branch matches exactly one character inserted at index 1 with nothing replaced.
            // The setText below fires this callback again with start 0, so the colon is not added
            // twice.
            final String text = this.editText.getText()
                                               .toString();
            final StringBuffer sb = new StringBuffer(text);
            sb.append(":");
            this.editText.setText(sb.toString());
            this.editText.setSelection(sb.length());
        }
    }
}
