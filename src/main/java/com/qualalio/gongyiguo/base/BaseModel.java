/*
 * Empty common supertype; ActionResponse casts each reflected model to it.
 */
package com.qualalio.gongyiguo.base;

public class BaseModel
{
}
