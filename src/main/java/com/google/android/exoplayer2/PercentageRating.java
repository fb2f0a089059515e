package com.google.android.exoplayer2;

import android.os.Bundle;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

/**
 * A percentage rating. The value -1 marks an unrated instance and is never a valid percent.
 */
public final class PercentageRating extends Rating {

  public static final String FIELD_PERCENT = Util.intToStringMaxRadix(1);

  public static final Bundleable.Creator CREATOR = bundle -> fromBundle(bundle);

  public final float percent;

  /** Creates an unrated rating. */
  public PercentageRating() {
    this.percent = -1.0F;
  }

  /**
   * Creates an instance rated with the given percent.
   *
   * @param percent A value between 0 and 100.
   */
  public PercentageRating(float percent) {
    Assertions.checkArgument(
        percent >= 0f && percent <= 100f, "percent must be in the range of [0, 100]");
    this.percent = percent;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PercentageRating)) {
      return false;
    }
    PercentageRating other = (PercentageRating) obj;
    return this.percent == other.percent;
  }

  @Override
  public int hashCode() {
    return com.google.common.base.Objects.hashCode(percent);
  }

  /** Restores a {@code PercentageRating} from a {@link Bundle}. */
  public static PercentageRating fromBundle(Bundle bundle) {
    // The bundle's Rating.FIELD_RATING_TYPE entry must equal 1. A missing entry reads as -1 and
    // fails this check.
    Assertions.checkArgument(bundle.getInt(Rating.FIELD_RATING_TYPE, -1) == 1);
    float percent = bundle.getFloat(FIELD_PERCENT, -1.0F);
    // A stored -1, or a missing key, restores the unrated form. The percent constructor would
    // reject -1.
    return percent == -1.0F
        ? new PercentageRating()
        : new PercentageRating(percent);
  }
}
