/*
 * Declares an empty final class with no fields or methods.
 */
package com.qualalio.gongyiguo.base;

public final class Stub
{
}
