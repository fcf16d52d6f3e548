/*
 * Callback that receives the zero-based index of a clicked row built by RowListBuilder.
 */
package com.qualalio.gongyiguo.adapter;

public interface RowCallback {
	public abstract void onRowClick(int position);
}
