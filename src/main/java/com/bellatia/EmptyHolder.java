/*
 * Declares no fields or methods, so instances carry only their type.
 */
package com.bellatia;

public class EmptyHolder  {

}
