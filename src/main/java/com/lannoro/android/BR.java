package com.lannoro.android;

/**
 * Binding variable ids shared by every layout of the app; 0 stands for "all properties". The
 * binding classes compare against 1 and 2 as numbers, so these values stay fixed.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int vm = 2;
}
