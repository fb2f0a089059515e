package com.google.android.exoplayer2;

import android.util.Pair;

import com.google.android.exoplayer2.source.ShuffleOrder;
import com.google.android.exoplayer2.util.Assertions;

/** A {@link Timeline} that concatenates a list of other timelines. */
public abstract class AbstractConcatenatedTimeline extends Timeline {

  /** If set, the shuffle flag passed in is ignored and children are traversed in order. */
  public final boolean isAtomic;
  /** Order used to traverse the children in shuffle mode. */
  public final ShuffleOrder shuffleOrder;

  /** Number of child timelines. */
  public final int childCount;

  /**
   * The child count is taken from the shuffle order, so that order must cover exactly the
   * children.
   */
  public AbstractConcatenatedTimeline(boolean isAtomic, ShuffleOrder shuffleOrder) {
    this.isAtomic = isAtomic;
    this.shuffleOrder = shuffleOrder;
    childCount = shuffleOrder.getLength();
  }

  @Override
  public int getFirstWindowIndex(boolean shuffleModeEnabled) {
    // With no children there is no first window.
    if (childCount == 0) {
      return -1;
    }
    // When isAtomic is set, children are walked in list order whatever flag is passed.
    if (isAtomic) {
      shuffleModeEnabled = false;
    }
    int childIndex = shuffleModeEnabled ? shuffleOrder.getFirstIndex() : 0;
    // Empty children are skipped. If every child is empty, the result is -1.
    while (getTimelineByChildIndex(childIndex).isEmpty()) {
      childIndex = getNextChildIndex(childIndex, shuffleModeEnabled);
      if (childIndex == -1) {
        return -1;
      }
    }
    // A global index is the child's first window plus the child's local index. For example, a
    // child starting at 5 whose first window is 2 gives 7.
    return getFirstWindowIndexByChildIndex(childIndex)
        + getTimelineByChildIndex(childIndex).getFirstWindowIndex(shuffleModeEnabled);
  }

  @Override
  public int getLastWindowIndex(boolean shuffleModeEnabled) {
    if (childCount == 0) {
      return -1;
    }
    if (isAtomic) {
      shuffleModeEnabled = false;
    }
    int childIndex = shuffleModeEnabled ? shuffleOrder.getLastIndex() : childCount - 1;
    while (getTimelineByChildIndex(childIndex).isEmpty()) {
      childIndex = getPreviousChildIndex(childIndex, shuffleModeEnabled);
      if (childIndex == -1) {
        return -1;
      }
    }
    return getFirstWindowIndexByChildIndex(childIndex)
        + getTimelineByChildIndex(childIndex).getLastWindowIndex(shuffleModeEnabled);
  }

  @Override
  public int getNextWindowIndex(int windowIndex, int repeatMode,
      boolean shuffleModeEnabled) {
    if (isAtomic) {
      // Repeat mode 1 is treated as 2, and shuffling is not passed on to the children.
      repeatMode = (repeatMode == 1) ? 2 : repeatMode;
      shuffleModeEnabled = false;
    }
    int childIndex = getChildIndexByWindowIndex(windowIndex);
    int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
    // Repeat mode 2 is passed to the child as 0, so the child reports -1 at its end instead of
    // wrapping. Wrapping across children happens below.
    int nextWindowIndexInChild =
        getTimelineByChildIndex(childIndex)
            .getNextWindowIndex(
                windowIndex - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled);
    if (nextWindowIndexInChild != -1) {
      return firstWindowIndexInChild + nextWindowIndexInChild;
    }
    // The next non-empty child is entered at its first window.
    int nextChildIndex = getNextChildIndex(childIndex, shuffleModeEnabled);
    while (nextChildIndex != -1 && getTimelineByChildIndex(nextChildIndex).isEmpty()) {
      nextChildIndex = getNextChildIndex(nextChildIndex, shuffleModeEnabled);
    }
    if (nextChildIndex != -1) {
      return getFirstWindowIndexByChildIndex(nextChildIndex)
          + getTimelineByChildIndex(nextChildIndex).getFirstWindowIndex(shuffleModeEnabled);
    }
    // Past the last child, repeat mode 2 wraps to the first window of the whole concatenation.
    if (repeatMode == 2) {
      return getFirstWindowIndex(shuffleModeEnabled);
    }
    return -1;
  }

  @Override
  public int getPreviousWindowIndex(int windowIndex, int repeatMode,
      boolean shuffleModeEnabled) {
    if (isAtomic) {
      // Repeat mode 1 is treated as 2, and shuffling is not passed on to the children.
      repeatMode = (repeatMode == 1) ? 2 : repeatMode;
      shuffleModeEnabled = false;
    }
    int childIndex = getChildIndexByWindowIndex(windowIndex);
    int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
    // Mirror of getNextWindowIndex: the child is asked without repeat mode 2, and stepping
    // back uses getPreviousChildIndex and each child's last window.
    int previousWindowIndexInChild =
        getTimelineByChildIndex(childIndex)
            .getPreviousWindowIndex(
                windowIndex - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled);
    if (previousWindowIndexInChild != -1) {
      return firstWindowIndexInChild + previousWindowIndexInChild;
    }
    int previousChildIndex = getPreviousChildIndex(childIndex, shuffleModeEnabled);
    while (previousChildIndex != -1 && getTimelineByChildIndex(previousChildIndex).isEmpty()) {
      previousChildIndex = getPreviousChildIndex(previousChildIndex, shuffleModeEnabled);
    }
    if (previousChildIndex != -1) {
      return getFirstWindowIndexByChildIndex(previousChildIndex)
          + getTimelineByChildIndex(previousChildIndex).getLastWindowIndex(shuffleModeEnabled);
    }
    if (repeatMode == 2) {
      return getLastWindowIndex(shuffleModeEnabled);
    }
    return -1;
  }

  @Override
  public final Timeline.Window getWindow(
      int windowIndex, Timeline.Window window,
      long defaultPositionProjectionUs) {
    int childIndex = getChildIndexByWindowIndex(windowIndex);
    int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
    int firstPeriodIndexInChild = getFirstPeriodIndexByChildIndex(childIndex);
    getTimelineByChildIndex(childIndex)
        .getWindow(windowIndex - firstWindowIndexInChild, window, defaultPositionProjectionUs);
    Object newUid = getChildUidByChildIndex(childIndex);
    // The window uid is paired with the child uid. The placeholder SINGLE_WINDOW_UID is
    // replaced by the child uid alone.
    if (!Timeline.Window.SINGLE_WINDOW_UID.equals(window.uid)) {
      newUid = getConcatenatedUid(newUid, window.uid);
    }
    window.uid = newUid;
    // Period indices are shifted by the child's first period. For example, a child starting at
    // period 4 with local range 0..1 gives 4..5.
    window.firstPeriodIndex += firstPeriodIndexInChild;
    window.lastPeriodIndex += firstPeriodIndexInChild;
    return window;
  }

  @Override
  public final Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
    int childIndex = getChildIndexByPeriodIndex(periodIndex);
    int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
    int firstPeriodIndexInChild = getFirstPeriodIndexByChildIndex(childIndex);
    getTimelineByChildIndex(childIndex)
        .getPeriod(periodIndex - firstPeriodIndexInChild, period, setIds);
    // The period's window index is moved from child-local to global.
    period.windowIndex += firstWindowIndexInChild;
    if (setIds) {
      period.uid =
          getConcatenatedUid(
              getChildUidByChildIndex(childIndex), Assertions.checkNotNull(period.uid));
    }
    return period;
  }

  @Override
  public final Timeline.Period getPeriodByUid(Object uid, Timeline.Period period) {
    Object childUid = getChildTimelineUidFromConcatenatedUid(uid);
    Object periodUid = getChildPeriodUidFromConcatenatedUid(uid);
    int childIndex = getChildIndexByChildUid(childUid);
    int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
    getTimelineByChildIndex(childIndex).getPeriodByUid(periodUid, period);
    period.windowIndex += firstWindowIndexInChild;
    // The caller's uid is already the (child uid, period uid) pair, so it is stored as given.
    period.uid = uid;
    return period;
  }

  @Override
  public final int getIndexOfPeriod(Object uid) {
    // Uids here are pairs of (child uid, period uid); anything else is unknown to this timeline.
    if (!(uid instanceof Pair)) {
      return -1;
    }
    Object childUid = getChildTimelineUidFromConcatenatedUid(uid);
    Object periodUid = getChildPeriodUidFromConcatenatedUid(uid);
    int childIndex = getChildIndexByChildUid(childUid);
    if (childIndex == -1) {
      return -1;
    }
    int periodIndexInChild = getTimelineByChildIndex(childIndex).getIndexOfPeriod(periodUid);
    return periodIndexInChild == -1
        ? -1
        : getFirstPeriodIndexByChildIndex(childIndex) + periodIndexInChild;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    int childIndex = getChildIndexByPeriodIndex(periodIndex);
    int firstPeriodIndexInChild = getFirstPeriodIndexByChildIndex(childIndex);
    Object periodUidInChild =
        getTimelineByChildIndex(childIndex)
            .getUidOfPeriod(periodIndex - firstPeriodIndexInChild);
    return getConcatenatedUid(getChildUidByChildIndex(childIndex), periodUidInChild);
  }

  /**
   * Returns the index of the child {@link Timeline} that contains the period with the given
   * period index.
   */
  public abstract int getChildIndexByPeriodIndex(int periodIndex);

  /**
   * Returns the index of the child {@link Timeline} that contains the window with the given
   * window index.
   */
  public abstract int getChildIndexByWindowIndex(int windowIndex);

  /**
   * Returns the index of the child {@link Timeline} for the given {@code childUid}, or -1 if
   * there is none.
   */
  public abstract int getChildIndexByChildUid(Object childUid);

  /** Returns the uid of the child {@link Timeline} with the given index. */
  public abstract Object getChildUidByChildIndex(int childIndex);

  /** Returns the child {@link Timeline} with the given index. */
  public abstract Timeline getTimelineByChildIndex(int childIndex);

  /** Returns the first period index of the child {@link Timeline} with the given index. */
  public abstract int getFirstPeriodIndexByChildIndex(int childIndex);

  /** Returns the first window index of the child {@link Timeline} with the given index. */
  public abstract int getFirstWindowIndexByChildIndex(int childIndex);

  /**
   * Returns the next child index, by shuffle order or by list order. In list order it gives -1
   * after the last child.
   */
  public final int getNextChildIndex(int childIndex, boolean shuffleModeEnabled) {
    if (shuffleModeEnabled) {
      return shuffleOrder.getNextIndex(childIndex);
    } else {
      return childIndex < childCount - 1 ? childIndex + 1 : -1;
    }
  }

  /**
   * Returns the previous child index. In list order it gives -1 before the first child.
   */
  public final int getPreviousChildIndex(int childIndex, boolean shuffleModeEnabled) {
    if (shuffleModeEnabled) {
      return shuffleOrder.getPreviousIndex(childIndex);
    } else {
      return childIndex > 0 ? childIndex - 1 : -1;
    }
  }

  /**
   * Assumes a Pair; any other object throws ClassCastException. Callers check with instanceof
   * first where input can vary.
   */
  public static Object getChildTimelineUidFromConcatenatedUid(Object pair) {
    return ((Pair<?, ?>) pair).first;
  }

  public static Object getChildPeriodUidFromConcatenatedUid(Object pair) {
    return ((Pair<?, ?>) pair).second;
  }

  public static Object getConcatenatedUid(Object first, Object second) {
    return Pair.create(first, second);
  }
}
