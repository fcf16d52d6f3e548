/*
 * On click, casts the clicked view to a_2 and passes the stored component and the string
 * "SupportBar" to its a method; a view of any other type throws ClassCastException.
 */
package com.qualalio.gongyiguo.base;

import android.view.View;

import org.a.a_2;

final class SupportBarClickListener
  implements View.OnClickListener
{
  final TimeLineView owner;
  final org.a.c.a.c component;

  SupportBarClickListener(TimeLineView paramTimeLineView, org.a.c.a.c paramc)
  {
    this.owner = paramTimeLineView;
    this.component = paramc;
  }

  public final void onClick(View paramView)
  {
    ((a_2)paramView).a(this.component, "SupportBar");
  }
}
