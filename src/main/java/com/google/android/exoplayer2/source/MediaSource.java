package com.google.android.exoplayer2.source;

/** A media source. */
public interface MediaSource {

  /** Identifies a period of the source. */
  final class MediaPeriodId {
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
      this.periodUid = periodUid;
    }
  }
}
