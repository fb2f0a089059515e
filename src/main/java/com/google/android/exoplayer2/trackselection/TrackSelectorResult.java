package com.google.android.exoplayer2.trackselection;

/** Result of a track selection. */
public class TrackSelectorResult {}
