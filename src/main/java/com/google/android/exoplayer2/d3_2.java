package com.google.android.exoplayer2;

import com.google.common.collect.ImmutableList;

import h6.w_2;
import h6.y0_2;

import java.util.List;

import z6.b0_2;

/**
 * An immutable snapshot of playback state. Each copy method changes one aspect and returns a new
 * instance. Only p, q and r can change after construction.
 */
public final class d3_2 {

  /** Period id used where no real period is available. */
  public static final w_2.b_2 s =
      new w_2.b_2(new Object());

  public final z3_2 a;
  public final w_2.b_2 b;
  public final long c;
  public final long d;
  public final int e;
  public final q_2 f;
  public final boolean g;
  public final y0_2 h;
  public final b0_2 i;
  public final List j;
  public final w_2.b_2 k;
  public final boolean l;
  public final int m;
  public final f3_2 n;
  public final boolean o;

  /**
   * These three positions are volatile so they can be updated in place and read from other threads
   * without building a copy.
   */
  public volatile long p;
  public volatile long q;
  public volatile long r;

  public d3_2(
      z3_2 timeline,
      w_2.b_2 periodId,
      long startPositionUs,
      long contentPositionUs,
      int playbackState,
      q_2 playbackError,
      boolean isLoading,
      y0_2 trackGroups,
      b0_2 trackSelectorResult,
      List staticMetadata,
      w_2.b_2 loadingMediaPeriodId,
      boolean playWhenReady,
      int playWhenReadyChangeReason,
      f3_2 playbackParameters,
      long bufferedPositionUs,
      long totalBufferedDurationUs,
      long positionUs,
      boolean isOffloaded) {
    this.a = timeline;
    this.b = periodId;
    this.c = startPositionUs;
    this.d = contentPositionUs;
    this.e = playbackState;
    this.f = playbackError;
    this.g = isLoading;
    this.h = trackGroups;
    this.i = trackSelectorResult;
    this.j = staticMetadata;
    this.k = loadingMediaPeriodId;
    this.l = playWhenReady;
    this.m = playWhenReadyChangeReason;
    this.n = playbackParameters;
    this.p = bufferedPositionUs;
    this.q = totalBufferedDurationUs;
    this.r = positionUs;
    // The last argument lands in o, while the three position arguments before it fill p, q and r.
    // Copies must pass values in this exact order.
    this.o = isOffloaded;
  }

  /**
   * Creates an empty placeholder instance.
   *
   * @param emptyTrackSelectorResult The track selector result to use.
   * @return The placeholder instance.
   */
  public static d3_2 j(b0_2 emptyTrackSelectorResult) {
    // An empty placeholder. The same id s serves as both the playing and the loading period, with
    // an empty timeline and no tracks.
    return new d3_2(
        z3_2.a,
        s,
        /* startPositionUs= */ -9223372036854775807L,
        /* contentPositionUs= */ 0,
        1,
        /* playbackError= */ null,
        /* isLoading= */ false,
        y0_2.d,
        emptyTrackSelectorResult,
        ImmutableList.of(),
        s,
        /* playWhenReady= */ false,
        0,
        f3_2.d,
        0,
        0,
        0,
        false);
  }

  /** Returns the placeholder period id. */
  public static w_2.b_2 k() {
    return s;
  }

  /** Creates a copy with the given period id, positions, tracks and metadata. */
  public d3_2 c(
      w_2.b_2 periodId,
      long positionUs,
      long startPositionUs,
      long contentPositionUs,
      long totalBufferedDurationUs,
      y0_2 trackGroups,
      b0_2 trackSelectorResult,
      List staticMetadata) {
    // Keeps the buffered position p and the loading id k, and replaces q and r with the given
    // values.
    return new d3_2(
        a,
        periodId,
        startPositionUs,
        contentPositionUs,
        e,
        f,
        g,
        trackGroups,
        trackSelectorResult,
        staticMetadata,
        k,
        l,
        m,
        n,
        p,
        totalBufferedDurationUs,
        positionUs,
        o);
  }

  /** Creates a copy with the given loading period id. */
  public d3_2 b(w_2.b_2 loadingMediaPeriodId) {
    // Each copy takes the current values of the volatile fields p, q and r at the moment it is
    // built.
    return new d3_2(
        a,
        b,
        c,
        d,
        e,
        f,
        g,
        h,
        i,
        j,
        loadingMediaPeriodId,
        l,
        m,
        n,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with loading set to the given {@code isLoading} state. */
  public d3_2 a(boolean isLoading) {
    return new d3_2(
        a,
        b,
        c,
        d,
        e,
        f,
        isLoading,
        h,
        i,
        j,
        k,
        l,
        m,
        n,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with the given timeline. */
  public d3_2 i(z3_2 timeline) {
    return new d3_2(
        timeline,
        b,
        c,
        d,
        e,
        f,
        g,
        h,
        i,
        j,
        k,
        l,
        m,
        n,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with the given playback state. */
  public d3_2 g(int playbackState) {
    return new d3_2(
        a,
        b,
        c,
        d,
        playbackState,
        f,
        g,
        h,
        i,
        j,
        k,
        l,
        m,
        n,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with the given playback error. */
  public d3_2 e(q_2 playbackError) {
    return new d3_2(
        a,
        b,
        c,
        d,
        e,
        playbackError,
        g,
        h,
        i,
        j,
        k,
        l,
        m,
        n,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with the given {@code playWhenReady} and change reason. */
  public d3_2 d(
      boolean playWhenReady,
      int playWhenReadyChangeReason) {
    return new d3_2(
        a,
        b,
        c,
        d,
        e,
        f,
        g,
        h,
        i,
        j,
        k,
        playWhenReady,
        playWhenReadyChangeReason,
        n,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with the given playback parameters. */
  public d3_2 f(f3_2 playbackParameters) {
    return new d3_2(
        a,
        b,
        c,
        d,
        e,
        f,
        g,
        h,
        i,
        j,
        k,
        l,
        m,
        playbackParameters,
        p,
        q,
        r,
        o);
  }

  /** Creates a copy with the offload flag set to the given value. */
  public d3_2 h(boolean isOffloaded) {
    return new d3_2(
        a,
        b,
        c,
        d,
        e,
        f,
        g,
        h,
        i,
        j,
        k,
        l,
        m,
        n,
        p,
        q,
        r,
        isOffloaded);
  }

}
