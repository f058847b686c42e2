/*
 * Declares two callbacks: one for each case key, given an end label, and one for the default
 * branch.
 */
package com.renlebex.aj.asm.commons;

import com.renlebex.aj.asm.Label;

public interface TableSwitchGenerator {
  
  void generateCase(int key, Label end);
  
  void generateDefault();
  
}
