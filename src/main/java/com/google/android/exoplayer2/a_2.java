package com.google.android.exoplayer2;

import android.util.Pair;

import h6.r0_2;

/** A {@link z3_2} that concatenates a list of other timelines. */
public abstract class a_2 extends z3_2 {

  /** If set, the shuffle flag passed in is ignored and children are traversed in order. */
  public final boolean h;
  /** Order used to traverse the children in shuffle mode. */
  public final r0_2 g;

  /** Number of child timelines. */
  public final int f;

  /**
   * The child count is taken from the shuffle order, so that order must cover exactly the
   * children.
   */
  public a_2(boolean isShuffled, r0_2 shuffleOrder) {
    this.h = isShuffled;
    this.g = shuffleOrder;
    f = shuffleOrder.getLength();
  }

  @Override
  public int e(boolean shuffleModeEnabled) {
    // With no children there is no first window.
    if (f == 0) {
      return -1;
    }
    // When h is set, children are walked in list order whatever flag is passed.
    if (h) {
      shuffleModeEnabled = false;
    }
    int childIndex = shuffleModeEnabled ? g.b() : 0;
    // Empty children are skipped. If every child is empty, the result is -1.
    while (H(childIndex).u()) {
      childIndex = F(childIndex, shuffleModeEnabled);
      if (childIndex == -1) {
        return -1;
      }
    }
    // A global index is the child's first window plus the child's local index. For example, a
    // child starting at 5 whose first window is 2 gives 7.
    return E(childIndex)
        + H(childIndex).e(shuffleModeEnabled);
  }

  @Override
  public int g(boolean shuffleModeEnabled) {
    if (f == 0) {
      return -1;
    }
    if (h) {
      shuffleModeEnabled = false;
    }
    int childIndex = shuffleModeEnabled ? g.f() : f - 1;
    while (H(childIndex).u()) {
      childIndex = G(childIndex, shuffleModeEnabled);
      if (childIndex == -1) {
        return -1;
      }
    }
    return E(childIndex)
        + H(childIndex).g(shuffleModeEnabled);
  }

  @Override
  public int i(int windowIndex, int repeatMode,
      boolean shuffleModeEnabled) {
    if (h) {
      // Repeat mode 1 is treated as 2, and shuffling is not passed on to the children.
      repeatMode = (repeatMode == 1) ? 2 : repeatMode;
      shuffleModeEnabled = false;
    }
    int childIndex = y(windowIndex);
    int firstWindowIndexInChild = E(childIndex);
    // Repeat mode 2 is passed to the child as 0, so the child reports -1 at its end instead of
    // wrapping. Wrapping across children happens below.
    int nextWindowIndexInChild =
        H(childIndex)
            .i(
                windowIndex - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled);
    if (nextWindowIndexInChild != -1) {
      return firstWindowIndexInChild + nextWindowIndexInChild;
    }
    // The next non-empty child is entered at its first window.
    int nextChildIndex = F(childIndex, shuffleModeEnabled);
    while (nextChildIndex != -1 && H(nextChildIndex).u()) {
      nextChildIndex = F(nextChildIndex, shuffleModeEnabled);
    }
    if (nextChildIndex != -1) {
      return E(nextChildIndex)
          + H(nextChildIndex).e(shuffleModeEnabled);
    }
    // Past the last child, repeat mode 2 wraps to the first window of the whole concatenation.
    if (repeatMode == 2) {
      return e(shuffleModeEnabled);
    }
    return -1;
  }

  @Override
  public int p(int windowIndex, int repeatMode,
      boolean shuffleModeEnabled) {
    if (h) {
      // Repeat mode 1 is treated as 2, and shuffling is not passed on to the children.
      repeatMode = (repeatMode == 1) ? 2 : repeatMode;
      shuffleModeEnabled = false;
    }
    int childIndex = y(windowIndex);
    int firstWindowIndexInChild = E(childIndex);
    // Mirror of i: the child is asked without repeat mode 2, and stepping back uses G and each
    // child's last window.
    int previousWindowIndexInChild =
        H(childIndex)
            .p(
                windowIndex - firstWindowIndexInChild,
                repeatMode == 2 ? 0 : repeatMode,
                shuffleModeEnabled);
    if (previousWindowIndexInChild != -1) {
      return firstWindowIndexInChild + previousWindowIndexInChild;
    }
    int previousChildIndex = G(childIndex, shuffleModeEnabled);
    while (previousChildIndex != -1 && H(previousChildIndex).u()) {
      previousChildIndex = G(previousChildIndex, shuffleModeEnabled);
    }
    if (previousChildIndex != -1) {
      return E(previousChildIndex)
          + H(previousChildIndex).g(shuffleModeEnabled);
    }
    if (repeatMode == 2) {
      return g(shuffleModeEnabled);
    }
    return -1;
  }

  @Override
  public final z3_2.d_2 s(
      int windowIndex, z3_2.d_2 window,
      long defaultPositionProjectionUs) {
    int childIndex = y(windowIndex);
    int firstWindowIndexInChild = E(childIndex);
    int firstPeriodIndexInChild = D(childIndex);
    H(childIndex)
        .s(windowIndex - firstWindowIndexInChild, window, defaultPositionProjectionUs);
    Object newUid = B(childIndex);
    // The window uid is paired with the child uid. The placeholder uid r is replaced by the child
    // uid alone.
    if (!z3_2.d_2.r.equals(window.a)) {
      newUid = C(newUid, window.a);
    }
    window.a = newUid;
    // Period indices are shifted by the child's first period. For example, a child starting at
    // period 4 with local range 0..1 gives 4..5.
    window.o += firstPeriodIndexInChild;
    window.p += firstPeriodIndexInChild;
    return window;
  }

  @Override
  public final z3_2.b_2 k(int periodIndex, z3_2.b_2 period, boolean setIds) {
    int childIndex = x(periodIndex);
    int firstWindowIndexInChild = E(childIndex);
    int firstPeriodIndexInChild = D(childIndex);
    H(childIndex)
        .k(periodIndex - firstPeriodIndexInChild, period, setIds);
    // The period's window index is moved from child-local to global.
    period.c += firstWindowIndexInChild;
    if (setIds) {
      period.b =
          C(B(childIndex), b7.a_2.e(period.b));
    }
    return period;
  }

  @Override
  public final z3_2.b_2 l(Object uid, z3_2.b_2 period) {
    Object childUid = A(uid);
    Object periodUid = z(uid);
    int childIndex = w(childUid);
    int firstWindowIndexInChild = E(childIndex);
    H(childIndex).l(periodUid, period);
    period.c += firstWindowIndexInChild;
    // The caller's uid is already the (child uid, period uid) pair, so it is stored as given.
    period.b = uid;
    return period;
  }

  @Override
  public final int f(Object uid) {
    // Uids here are pairs of (child uid, period uid); anything else is unknown to this timeline.
    if (!(uid instanceof Pair)) {
      return -1;
    }
    Object childUid = A(uid);
    Object periodUid = z(uid);
    int childIndex = w(childUid);
    if (childIndex == -1) {
      return -1;
    }
    int periodIndexInChild = H(childIndex).f(periodUid);
    return periodIndexInChild == -1
        ? -1
        : D(childIndex) + periodIndexInChild;
  }

  @Override
  public final Object q(int periodIndex) {
    int childIndex = x(periodIndex);
    int firstPeriodIndexInChild = D(childIndex);
    Object periodUidInChild =
        H(childIndex)
            .q(periodIndex - firstPeriodIndexInChild);
    return C(B(childIndex), periodUidInChild);
  }

  /**
   * Returns the index of the child {@link z3_2} that contains the period with the given
   * period index.
   */
  public abstract int x(int periodIndex);

  /**
   * Returns the index of the child {@link z3_2} that contains the window with the given
   * window index.
   */
  public abstract int y(int windowIndex);

  /**
   * Returns the index of the child {@link z3_2} for the given {@code childUid}, or -1 if
   * there is none.
   */
  public abstract int w(Object childUid);

  /** Returns the uid of the child {@link z3_2} with the given index. */
  public abstract Object B(int childIndex);

  /** Returns the child {@link z3_2} with the given index. */
  public abstract z3_2 H(int childIndex);

  /** Returns the first period index of the child {@link z3_2} with the given index. */
  public abstract int D(int childIndex);

  /** Returns the first window index of the child {@link z3_2} with the given index. */
  public abstract int E(int childIndex);

  /**
   * Returns the next child index, by shuffle order or by list order. In list order it gives -1
   * after the last child.
   */
  public final int F(int childIndex, boolean shuffleModeEnabled) {
    if (shuffleModeEnabled) {
      return g.d(childIndex);
    } else {
      return childIndex < f - 1 ? childIndex + 1 : -1;
    }
  }

  /**
   * Returns the previous child index. In list order it gives -1 before the first child.
   */
  public final int G(int childIndex, boolean shuffleModeEnabled) {
    if (shuffleModeEnabled) {
      return g.c(childIndex);
    } else {
      return childIndex > 0 ? childIndex - 1 : -1;
    }
  }

  /**
   * Assumes a Pair; any other object throws ClassCastException. Callers check with instanceof
   * first where input can vary.
   */
  public static Object A(Object pair) {
    return ((Pair<?, ?>) pair).first;
  }

  public static Object z(Object pair) {
    return ((Pair<?, ?>) pair).second;
  }

  public static Object C(Object first, Object second) {
    return Pair.create(first, second);
  }
}
