/*
 * Holds the app's JPush message permission name as a constant string.
 */
package com.vellafen.freela;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.vellafen.freela.permission.JPUSH_MESSAGE";
  }
}
