/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.soldebex.activity;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.soldebex.activity.permission.JPUSH_MESSAGE";
  }
}
