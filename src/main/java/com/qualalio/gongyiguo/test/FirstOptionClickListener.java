/*
 * Click handler that makes its TestUi load data for option 1, whatever view was clicked.
 */
package com.qualalio.gongyiguo.test;

import android.view.View;

final class FirstOptionClickListener
    implements android.view.View.OnClickListener
{

    FirstOptionClickListener(TestUi testui)
    {
        ui = testui;
    }

    @Override
    public final void onClick(View view)
    {
        ui.loadData(1);
    }

    final TestUi ui;
}
