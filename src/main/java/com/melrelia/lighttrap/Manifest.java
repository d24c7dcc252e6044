/*
 * Holds one custom permission name as a string constant for code to reference.
 */
package com.melrelia.lighttrap;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.melrelia.lighttrap.permission.C2D_MESSAGE";
  }
}
