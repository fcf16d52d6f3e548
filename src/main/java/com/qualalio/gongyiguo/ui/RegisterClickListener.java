package com.qualalio.gongyiguo.ui;

import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class RegisterClickListener implements View.OnClickListener {
    final UiRegister register;

    RegisterClickListener(UiRegister register) {
        this.register = register;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_login_btn_register:
                // rememberLogin runs before the empty check, even when fields are blank.
                register.rememberLogin();
                // Phone, password and name must all be non-empty. Otherwise only a toast is shown.
                if (register.nameEdit.getText().length() != 0 && register.passEdit.getText()
                                                                                   .length() != 0 && register.longNameEdit.getText().length() != 0) {
                    register.doRegister();
                    break;
                } else {
                    register.showToast("手机号、密码或名称不能为空");
                }
        }
    }
}
