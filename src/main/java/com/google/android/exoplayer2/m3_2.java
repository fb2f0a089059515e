package com.google.android.exoplayer2;

import b7.o0_2;

/** A rating of media. */
public abstract class m3_2 implements h_2 {

  /** Bundle key of the rating type. */
  public static final String a = o0_2.r0(0);

  m3_2() {}
}
