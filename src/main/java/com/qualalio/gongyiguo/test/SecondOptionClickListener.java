/*
 * Click handler that makes its TestUi load data for option 2, whatever view was clicked.
 */
package com.qualalio.gongyiguo.test;

import android.view.View;

final class SecondOptionClickListener
    implements android.view.View.OnClickListener
{

    SecondOptionClickListener(TestUi testui)
    {
        ui = testui;
    }

    @Override
    public final void onClick(View view)
    {
        ui.loadData(2);
    }

    final TestUi ui;
}
