package com.google.android.exoplayer2;

/** An error during playback. */
public class q_2 extends Exception {}
