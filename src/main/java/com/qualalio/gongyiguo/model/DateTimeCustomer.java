/*
 * Declares no members of its own and behaves exactly as Customer.
 */
package com.qualalio.gongyiguo.model;

public class DateTimeCustomer extends Customer {
}
