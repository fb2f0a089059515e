package com.google.android.exoplayer2;

import com.google.common.collect.ImmutableList;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

import java.util.List;

/**
 * An immutable snapshot of playback state. Each copy method changes one aspect and returns a new
 * instance. Only p, q and r can change after construction.
 */
public final class PlaybackInfo {

  /** Period id used where no real period is available. */
  public static final MediaSource.MediaPeriodId PLACEHOLDER_MEDIA_PERIOD_ID =
      new MediaSource.MediaPeriodId(new Object());

  public final Timeline a;
  public final MediaSource.MediaPeriodId b;
  public final long c;
  public final long d;
  public final int e;
  public final ExoPlaybackException f;
  public final boolean g;
  public final TrackGroupArray h;
  public final TrackSelectorResult i;
  public final List j;
  public final MediaSource.MediaPeriodId k;
  public final boolean l;
  public final int m;
  public final PlaybackParameters n;
  public final boolean o;

  /**
   * These three positions are volatile so they can be updated in place and read from other threads
   * without building a copy.
   */
  public volatile long p;
  public volatile long q;
  public volatile long r;

  public PlaybackInfo(
      Timeline timeline,
      MediaSource.MediaPeriodId periodId,
      long startPositionUs,
      long contentPositionUs,
      int playbackState,
      ExoPlaybackException playbackError,
      boolean isLoading,
      TrackGroupArray trackGroups,
      TrackSelectorResult trackSelectorResult,
      List staticMetadata,
      MediaSource.MediaPeriodId loadingMediaPeriodId,
      boolean playWhenReady,
      int playWhenReadyChangeReason,
      PlaybackParameters playbackParameters,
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
  public static PlaybackInfo createDummy(TrackSelectorResult emptyTrackSelectorResult) {
    // An empty placeholder. The placeholder id serves as both the playing and the loading period,
    // with an empty timeline and no tracks.
    return new PlaybackInfo(
        Timeline.EMPTY,
        PLACEHOLDER_MEDIA_PERIOD_ID,
        /* startPositionUs= */ -9223372036854775807L,
        /* contentPositionUs= */ 0,
        1,
        /* playbackError= */ null,
        /* isLoading= */ false,
        TrackGroupArray.EMPTY,
        emptyTrackSelectorResult,
        ImmutableList.of(),
        PLACEHOLDER_MEDIA_PERIOD_ID,
        /* playWhenReady= */ false,
        0,
        PlaybackParameters.DEFAULT,
        0,
        0,
        0,
        false);
  }

  /** Returns the placeholder period id. */
  public static MediaSource.MediaPeriodId getDummyPeriodForEmptyTimeline() {
    return PLACEHOLDER_MEDIA_PERIOD_ID;
  }

  /** Creates a copy with the given period id, positions, tracks and metadata. */
  public PlaybackInfo copyWithNewPosition(
      MediaSource.MediaPeriodId periodId,
      long positionUs,
      long startPositionUs,
      long contentPositionUs,
      long totalBufferedDurationUs,
      TrackGroupArray trackGroups,
      TrackSelectorResult trackSelectorResult,
      List staticMetadata) {
    // Keeps the buffered position p and the loading id k, and replaces q and r with the given
    // values.
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithLoadingMediaPeriodId(MediaSource.MediaPeriodId loadingMediaPeriodId) {
    // Each copy takes the current values of the volatile fields p, q and r at the moment it is
    // built.
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithIsLoading(boolean isLoading) {
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithTimeline(Timeline timeline) {
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithPlaybackState(int playbackState) {
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithPlaybackError(ExoPlaybackException playbackError) {
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithPlayWhenReady(
      boolean playWhenReady,
      int playWhenReadyChangeReason) {
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithPlaybackParameters(PlaybackParameters playbackParameters) {
    return new PlaybackInfo(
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
  public PlaybackInfo copyWithSleepingForOffload(boolean isOffloaded) {
    return new PlaybackInfo(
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
