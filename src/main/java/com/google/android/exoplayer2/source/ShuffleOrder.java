package com.google.android.exoplayer2.source;

/** Order in which children are played in shuffle mode; -1 = none. */
public interface ShuffleOrder {

  int getLength();

  /** Next index after the given one, -1 at the end. */
  int getNextIndex(int index);

  /** Previous index before the given one, -1 at the start. */
  int getPreviousIndex(int index);

  /** First index, -1 if empty. */
  int getFirstIndex();

  /** Last index, -1 if empty. */
  int getLastIndex();
}
