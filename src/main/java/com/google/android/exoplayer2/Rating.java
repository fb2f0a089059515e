package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.Util;

/** A rating of media. */
public abstract class Rating implements Bundleable {

  /** Bundle key of the rating type. */
  public static final String FIELD_RATING_TYPE = Util.intToStringMaxRadix(0);

  Rating() {}
}
