/*
 * Supplies the data that DataLoadThread fetches on its own thread during a refresh.
 */
package com.qualalio.gongyiguo.base;

public interface DataProvider
{
  Object fetchData();
}
