package org.a.c.a;

/**
 * Stand-in for a class of an unnamed chart library (obfuscated org.a.c.a.c, not available from a
 * public registry). base/SupportBarClickListener only holds one and hands it to org.a.a_2.a;
 * nothing reads anything from it.
 */
public class c {
}
