package com.google.android.exoplayer2;

/**
 * A timeline: windows and periods of media. Window uids, period uids and indices are defined by
 * the subclass; next/previous window follow the repeat mode (0 off, 1 one, 2 all).
 */
public abstract class Timeline {

  /** The timeline with no windows and no periods. */
  public static final Timeline EMPTY =
      new Timeline() {
        @Override
        public int getFirstWindowIndex(boolean shuffleModeEnabled) {
          return -1;
        }

        @Override
        public int getLastWindowIndex(boolean shuffleModeEnabled) {
          return -1;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public Period getPeriodByUid(Object uid, Period period) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
          return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public boolean isEmpty() {
          return true;
        }
      };

  public Timeline() {}

  /** First window index, -1 if empty. */
  public abstract int getFirstWindowIndex(boolean shuffleModeEnabled);

  /** Last window index, -1 if empty. */
  public abstract int getLastWindowIndex(boolean shuffleModeEnabled);

  /** Next window index, -1 at the end unless repeating. */
  public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        return windowIndex == getLastWindowIndex(shuffleModeEnabled) ? -1 : windowIndex + 1;
      case 1:
        return windowIndex;
      case 2:
        return windowIndex == getLastWindowIndex(shuffleModeEnabled)
            ? getFirstWindowIndex(shuffleModeEnabled)
            : windowIndex + 1;
      default:
        throw new IllegalStateException();
    }
  }

  /** Previous window index, -1 at the start unless repeating. */
  public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    switch (repeatMode) {
      case 0:
        return windowIndex == getFirstWindowIndex(shuffleModeEnabled) ? -1 : windowIndex - 1;
      case 1:
        return windowIndex;
      case 2:
        return windowIndex == getFirstWindowIndex(shuffleModeEnabled)
            ? getLastWindowIndex(shuffleModeEnabled)
            : windowIndex - 1;
      default:
        throw new IllegalStateException();
    }
  }

  /** Fills and returns the window at the index. */
  public abstract Window getWindow(
      int windowIndex, Window window, long defaultPositionProjectionUs);

  /** Fills and returns the period at the index. */
  public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

  /** Fills and returns the period with the uid. */
  public abstract Period getPeriodByUid(Object uid, Period period);

  /** Index of the period with the uid, -1 if none. */
  public abstract int getIndexOfPeriod(Object uid);

  /** Uid of the period at the index. */
  public abstract Object getUidOfPeriod(int periodIndex);

  /** True if the timeline has no windows. */
  public abstract boolean isEmpty();

  /** A window: its uid and its first and last period index. */
  public static class Window {
    /** Uid of a window of a single-window timeline. */
    public static final Object SINGLE_WINDOW_UID = new Object();

    public Object uid = SINGLE_WINDOW_UID;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
  }

  /** A period: its uid and the index of its window. */
  public static class Period {
    public Object uid;
    public int windowIndex;
  }
}
