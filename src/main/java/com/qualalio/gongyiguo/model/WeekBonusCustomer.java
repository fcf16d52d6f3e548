/*
 * Subclass of Customer that adds no fields or methods of its own.
 */
package com.qualalio.gongyiguo.model;

public class WeekBonusCustomer extends Customer {
}
