/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.renbetix.education.support.entity;

public class Logistics {

}
