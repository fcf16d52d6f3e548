/*
 * Handles the login submit button on UiLogin. If either the username or the password field is
 * empty, it shows a toast. Otherwise it saves the login options and then starts the login.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class LoginClickListener implements View.OnClickListener {
    final UiLogin login;

    LoginClickListener(UiLogin login) {
        this.login = login;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_login_btn_submit:
                // Only the lengths are checked, so input made of whitespace passes this test.
                if (login.usernameEdit.getText().length() == 0 || login.passwordEdit.getText()
                                                                                    .length() == 0) {
                    login.showToast("输入用户名和密码");
                } else {
                    // The options are saved before doLogin is called, so they are stored even if
                    // the login fails.
                    UiLogin.saveLoginOptions(login);
                    UiLogin.doLogin(login);
                    break;
                }
        }
    }
}
