package com.google.android.exoplayer2;

/** Playback parameters (speed, pitch). */
public class f3_2 {

  /** The default parameters. */
  public static final f3_2 d = new f3_2();
}
