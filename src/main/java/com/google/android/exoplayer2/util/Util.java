package com.google.android.exoplayer2.util;

public final class Util {

  private Util() {}

  /** The number in base 36. */
  public static String intToStringMaxRadix(int i) {
    return Integer.toString(i, Character.MAX_RADIX);
  }
}
