package org.a;

import android.content.Context;
import android.view.View;

import org.a.c.a.c;

/**
 * Stand-in for a chart view of an unnamed chart library (obfuscated org.a.a_2, not available from
 * a public registry). base/SupportBarClickListener calls a(component, name) on a clicked a_2; the
 * stand-in keeps the component and its name as the view's current one and redraws.
 */
public class a_2 extends View {

    private c component;
    private String name;

    public a_2(Context context) {
        super(context);
    }

    public void a(c component, String name) {
        this.component = component;
        this.name = name;
        invalidate();
    }
}
