/*
 * Declares one public method, sf, that takes no arguments and whose body is empty.
 */
package com;

public class Msdd {
  public void sf(){}
}
