/*
 * Builds a one-line customer summary from the localized blog label, the blog count, a " | "
 * separator, the localized fans label and the fans count, for example "<blog label> 12 | <fans
 * label> 340".
 */
package com.qualalio.gongyiguo.net;

import android.content.Context;
import android.content.res.Resources;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Customer;

public final class CustomerStatsFormatter
{

	public static String formatStats(Context context, Customer customer)
	{
		Resources resources = context.getResources();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(resources.getString(R.string.customer_blog));
		stringbuffer.append(" ");
		stringbuffer.append(customer.getBlogCount());
		stringbuffer.append(" | ");
		stringbuffer.append(resources.getString(R.string.customer_fans));
		stringbuffer.append(" ");
		stringbuffer.append(customer.getFansCount());
		return stringbuffer.toString();
	}
}
