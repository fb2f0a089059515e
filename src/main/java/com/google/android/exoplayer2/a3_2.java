package com.google.android.exoplayer2;

import android.os.Bundle;

import b7.o0_2;

/**
 * A percentage rating. The value -1 marks an unrated instance and is never a valid percent.
 */
public final class a3_2 extends m3_2 {

  public static final String d = o0_2.r0(1);

  public static final h_2.a_2 e = bundle -> d(bundle);

  public final float c;

  /** Creates an unrated rating. */
  public a3_2() {
    this.c = -1.0F;
  }

  /**
   * Creates an instance rated with the given percent.
   *
   * @param percent A value between 0 and 100.
   */
  public a3_2(float percent) {
    b7.a_2.b(percent >= 0f && percent <= 100f, "percent must be in the range of [0, 100]");
    this.c = percent;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof a3_2)) {
      return false;
    }
    a3_2 other = (a3_2) obj;
    return this.c == other.c;
  }

  @Override
  public int hashCode() {
    return com.google.common.base.Objects.hashCode(c);
  }

  /** Restores an {@code a3_2} from a {@link Bundle}. */
  public static a3_2 d(Bundle bundle) {
    // The bundle's m3_2.a entry must equal 1. A missing entry reads as -1 and fails this check.
    b7.a_2.a(bundle.getInt(m3_2.a, -1) == 1);
    float percent = bundle.getFloat(d, -1.0F);
    // A stored -1, or a missing key, restores the unrated form. The percent constructor would
    // reject -1.
    return percent == -1.0F
        ? new a3_2()
        : new a3_2(percent);
  }
}
