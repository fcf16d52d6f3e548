package com.qualalio.gongyiguo.base;

/**
 * Marks a screen part whose list can be refreshed.
 */
public interface Refreshable {
}
