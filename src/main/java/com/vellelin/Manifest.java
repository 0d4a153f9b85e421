/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.vellelin;

public final class Manifest { 
   public static final class permission { 
   //GCM related
   public static final String C2D_MESSAGE="com.vellelin.permission.C2D_MESSAGE";
   }
}
