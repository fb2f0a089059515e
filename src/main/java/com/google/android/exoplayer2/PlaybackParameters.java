package com.google.android.exoplayer2;

/** Playback parameters (speed, pitch). */
public class PlaybackParameters {

  /** The default parameters. */
  public static final PlaybackParameters DEFAULT = new PlaybackParameters();
}
