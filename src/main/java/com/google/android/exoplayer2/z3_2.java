package com.google.android.exoplayer2;

/**
 * A timeline: windows and periods of media. Window uids, period uids and indices are defined by
 * the subclass; next/previous window follow the repeat mode (0 off, 1 one, 2 all).
 */
public abstract class z3_2 {

  /** The timeline with no windows and no periods. */
  public static final z3_2 a =
      new z3_2() {
        @Override
        public int e(boolean shuffleModeEnabled) {
          return -1;
        }

        @Override
        public int g(boolean shuffleModeEnabled) {
          return -1;
        }

        @Override
        public d_2 s(int windowIndex, d_2 window, long defaultPositionProjectionUs) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public b_2 k(int periodIndex, b_2 period, boolean setIds) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public b_2 l(Object uid, b_2 period) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public int f(Object uid) {
          return -1;
        }

        @Override
        public Object q(int periodIndex) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public boolean u() {
          return true;
        }
      };

  public z3_2() {}

  /** First window index, -1 if empty. */
  public abstract int e(boolean shuffleModeEnabled);

  /** Last window index, -1 if empty. */
  public abstract int g(boolean shuffleModeEnabled);

  /** Next window index, -1 at the end unless repeating. */
  public int i(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        return windowIndex == g(shuffleModeEnabled) ? -1 : windowIndex + 1;
      case 1:
        return windowIndex;
      case 2:
        return windowIndex == g(shuffleModeEnabled) ? e(shuffleModeEnabled) : windowIndex + 1;
      default:
        throw new IllegalStateException();
    }
  }

  /** Previous window index, -1 at the start unless repeating. */
  public int p(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        return windowIndex == e(shuffleModeEnabled) ? -1 : windowIndex - 1;
      case 1:
        return windowIndex;
      case 2:
        return windowIndex == e(shuffleModeEnabled) ? g(shuffleModeEnabled) : windowIndex - 1;
      default:
        throw new IllegalStateException();
    }
  }

  /** Fills and returns the window at the index. */
  public abstract d_2 s(int windowIndex, d_2 window, long defaultPositionProjectionUs);

  /** Fills and returns the period at the index. */
  public abstract b_2 k(int periodIndex, b_2 period, boolean setIds);

  /** Fills and returns the period with the uid. */
  public abstract b_2 l(Object uid, b_2 period);

  /** Index of the period with the uid, -1 if none. */
  public abstract int f(Object uid);

  /** Uid of the period at the index. */
  public abstract Object q(int periodIndex);

  /** True if the timeline has no windows. */
  public abstract boolean u();

  /** A window: its uid and its first and last period index. */
  public static class d_2 {
    /** Uid of a window of a single-window timeline. */
    public static final Object r = new Object();

    public Object a = r;
    public int o;
    public int p;
  }

  /** A period: its uid and the index of its window. */
  public static class b_2 {
    public Object b;
    public int c;
  }
}
