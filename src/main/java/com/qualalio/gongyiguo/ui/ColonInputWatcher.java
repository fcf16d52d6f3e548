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

    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        Log.d("inputlog", "beforeTextChanged is: s is " + charSequence + ",start is " + n + ",count is " + n2 + ",after is " + n3);
    }

    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        Log.d("inputlog", "onTextChanged is: s is " + charSequence + ",start is " + n + ",before is " + n2 + ",count is " + n3);
        // A deletion anywhere but index 0 clears the whole field.
        if (n != 0 && n3 == 0) {
            this.editText.setText("");
            this.editText.setSelection(0);
        } else if (n == 1 && n2 == 0 && n3 == 1) {
            final String string = this.editText.getText()
                                               .toString();
            final StringBuffer sb = new StringBuffer(string);
            sb.append(":");
            this.editText.setText(sb.toString());
            // Keeps the cursor at the end, after the colon.
            this.editText.setSelection(sb.length());
        }
    }
}
