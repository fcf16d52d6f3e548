package com.qualalio.gongyiguo.ui;

import android.widget.CompoundButton;

final class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final UiLogin login;

    LoginCheckedChangeListener(UiLogin login) {
        this.login = login;
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The options are saved on every toggle, whatever the new state, so the stored options
        // follow the checkbox at once.
        UiLogin.saveLoginOptions(login);
    }
}
