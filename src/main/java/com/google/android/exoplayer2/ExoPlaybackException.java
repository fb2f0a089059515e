package com.google.android.exoplayer2;

/** An error during playback. */
public class ExoPlaybackException extends Exception {}
