/*
 * Tests for AbstractConcatenatedTimeline's index walking and uid mapping, PercentageRating's range
 * and Bundle restoring, and PlaybackInfo's copy methods. Child and Order are minimal timeline and
 * shuffle implementations. Concat joins Childs of the given sizes, and a child's first index is
 * the sum of the sizes before it, so indices run continuously across children. The base class then
 * answers next, previous, first and last windows under repeat and shuffle modes. The tests compare
 * its answers with traces over these sizes.
 */
package com.google.android.exoplayer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.google.common.collect.ImmutableList;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ShuffleOrder;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timeline concatenation, the percentage rating and the playback state copies. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPiecesTest {

  /** n windows, one period per window; window and period uids are their local indices. */
  static final class Child extends Timeline {
    final int n;

    Child(int n) {
      this.n = n;
    }

    /**
     * An empty child has no first window and gives -1. Its last index, n - 1, is then -1 as well.
     */
    @Override public int getFirstWindowIndex(boolean s) { return n == 0 ? -1 : 0; }
    @Override public int getLastWindowIndex(boolean s) { return n - 1; }
    /**
     * Window 0 gets SINGLE_WINDOW_UID and other windows their own index. Each window covers
     * exactly the period with the same index.
     */
    @Override public Window getWindow(int w, Window window, long p) { window.uid = w == 0 ? Window.SINGLE_WINDOW_UID : w; window.firstPeriodIndex = w; window.lastPeriodIndex = w; return window; }
    @Override public Period getPeriod(int i, Period period, boolean ids) { period.windowIndex = i; if (ids) period.uid = i; return period; }
    @Override public Period getPeriodByUid(Object uid, Period period) { return getPeriod((Integer) uid, period, false); }
    /**
     * Only Integer uids below n are found. Anything else gives -1.
     */
    @Override public int getIndexOfPeriod(Object uid) { return uid instanceof Integer && (Integer) uid < n ? (Integer) uid : -1; }
    @Override public Object getUidOfPeriod(int i) { return i; }
    @Override public boolean isEmpty() { return n == 0; }
  }

  static final class Order implements ShuffleOrder {
    final int[] order;

    Order(int... order) {
      this.order = order;
    }

    /**
     * Positions outside the order give -1, which ends next and previous at either end of the
     * order.
     */
    int at(int pos) { return pos >= 0 && pos < order.length ? order[pos] : -1; }
    /**
     * Precondition: index must appear in the order.
     */
    int pos(int index) { int i = 0; while (order[i] != index) i++; return i; }

    @Override public int getLength() { return order.length; }
    @Override public int getNextIndex(int index) { return at(pos(index) + 1); }
    @Override public int getPreviousIndex(int index) { return at(pos(index) - 1); }
    @Override public int getFirstIndex() { return at(0); }
    @Override public int getLastIndex() { return at(order.length - 1); }
  }

  /** Children get uids "c0", "c1", ...; windows and periods are counted across children. */
  static final class Concat extends AbstractConcatenatedTimeline {
    final Child[] children;

    Concat(boolean atomic, Order order, int... sizes) {
      super(atomic, order);
      children = new Child[sizes.length];
      for (int i = 0; i < sizes.length; i++) children[i] = new Child(sizes[i]);
    }

    int child(int index) {
      // Skips children until index is below the current child's first index plus its size, passing
      // empty ones. For sizes 0,2,0,3,0 and index 3: child 1 covers 0 to 1, child 3 covers 2 to 4,
      // so the result is 3.
      int c = 0;
      while (index >= getFirstWindowIndexByChildIndex(c) + children[c].n || children[c].n == 0) c++;
      return c;
    }

    @Override public int getChildIndexByPeriodIndex(int periodIndex) { return child(periodIndex); }
    @Override public int getChildIndexByWindowIndex(int windowIndex) { return child(windowIndex); }
    @Override public int getChildIndexByChildUid(Object childUid) { for (int i = 0; i < children.length; i++) if (getChildUidByChildIndex(i).equals(childUid)) return i; return -1; }
    @Override public Object getChildUidByChildIndex(int childIndex) { return "c" + childIndex; }
    @Override public Timeline getTimelineByChildIndex(int childIndex) { return children[childIndex]; }
    /**
     * Periods and windows are one to one, so a child's first period index equals its first window
     * index.
     */
    @Override public int getFirstPeriodIndexByChildIndex(int childIndex) { return getFirstWindowIndexByChildIndex(childIndex); }
    /**
     * Sums the sizes of the children before childIndex. With childIndex equal to the child count
     * this is the total, which isEmpty uses.
     */
    @Override public int getFirstWindowIndexByChildIndex(int childIndex) { int s = 0; for (int i = 0; i < childIndex; i++) s += children[i].n; return s; }
    @Override public boolean isEmpty() { return getFirstWindowIndexByChildIndex(children.length) == 0; }
  }

  @Test
  public void emptyChildrenAreSkippedAndRepeatAllWraps() {
    // Windows 0 and 1 belong to child 1, and windows 2 to 4 to child 3. Moving across children
    // passes over the empty ones.
    Concat t = new Concat(false, new Order(0, 1, 2, 3, 4), 0, 2, 0, 3, 0);
    assertEquals(0, t.getFirstWindowIndex(false));
    assertEquals(4, t.getLastWindowIndex(false));
    assertEquals(2, t.getNextWindowIndex(1, 0, false));
    // Repeat mode 0 stops at the last window with -1. Mode 2 wraps forward from 4 to 0 and
    // backward from 0 to 4.
    assertEquals(-1, t.getNextWindowIndex(4, 0, false));
    assertEquals(0, t.getNextWindowIndex(4, 2, false));
    assertEquals(1, t.getPreviousWindowIndex(2, 0, false));
    assertEquals(4, t.getPreviousWindowIndex(0, 2, false));
    // Repeat mode 1 returns the same window, 3.
    assertEquals(3, t.getNextWindowIndex(3, 1, false));
    // All children are empty, so there is no first window.
    assertEquals(-1, new Concat(false, new Order(0, 1), 0, 0).getFirstWindowIndex(false));
  }

  @Test
  public void shuffleFollowsTheOrderUnlessAtomic() {
    // With one window per child, the order 2,0,1 makes window 2 first and window 1 last. Window 2
    // is followed by 0, and 1 ends the order unless mode 2 wraps it to 2.
    Concat t = new Concat(false, new Order(2, 0, 1), 1, 1, 1);
    assertEquals(2, t.getFirstWindowIndex(true));
    assertEquals(1, t.getLastWindowIndex(true));
    assertEquals(0, t.getNextWindowIndex(2, 0, true));
    assertEquals(-1, t.getNextWindowIndex(1, 0, true));
    assertEquals(2, t.getNextWindowIndex(1, 2, true));
    assertEquals(1, t.getPreviousWindowIndex(2, 2, true));

    // Atomic ignores the order, so the first window is 0. From the last window 2 under mode 1,
    // next is 0 rather than 2 itself.
    Concat atomic = new Concat(true, new Order(2, 0, 1), 1, 1, 1);
    assertEquals(0, atomic.getFirstWindowIndex(true));
    assertEquals(0, atomic.getNextWindowIndex(2, 1, true));
  }

  @Test
  public void uidsArePairsOfChildAndLocalUid() {
    // Sizes 2 and 3 put windows 0 and 1 in c0 and windows 2 to 4 in c1.
    Concat t = new Concat(false, new Order(0, 1), 2, 3);
    // Window 3 is c1's local window 1, and its first period is 2 + 1 = 3.
    Timeline.Window window = t.getWindow(3, new Timeline.Window(), 0);
    assertEquals(Pair.create("c1", 1), window.uid);
    assertEquals(3, window.firstPeriodIndex);
    // Window 2 is c1's local window 0, whose SINGLE_WINDOW_UID leaves the child uid alone as its
    // uid.
    assertEquals("c1", t.getWindow(2, new Timeline.Window(), 0).uid);

    // Period 4 is c1's local period 2, so 2 + 2.
    Timeline.Period period = t.getPeriod(4, new Timeline.Period(), true);
    assertEquals(4, period.windowIndex);
    assertEquals(Pair.create("c1", 2), period.uid);
    assertEquals(Pair.create("c0", 1), t.getUidOfPeriod(1));
    assertEquals(4, t.getIndexOfPeriod(Pair.create("c1", 2)));
    // A bare child uid is not a pair, an unknown child gives -1, and a local uid of 7 is beyond
    // c0's 2 periods.
    assertEquals(-1, t.getIndexOfPeriod("c1"));
    assertEquals(-1, t.getIndexOfPeriod(Pair.create("c9", 0)));
    assertEquals(-1, t.getIndexOfPeriod(Pair.create("c0", 7)));
    // The pair ("c1", 1) resolves through offset 2 plus local 1 to window 3.
    assertEquals(3, t.getPeriodByUid(Pair.create("c1", 1), new Timeline.Period()).windowIndex);
  }

  @Test
  public void percentRatingChecksItsRangeAndRestoresFromBundle() {
    // The constructor rejects values above 100 or below 0.
    assertThrows(IllegalArgumentException.class, () -> new PercentageRating(100.5f));
    assertThrows(IllegalArgumentException.class, () -> new PercentageRating(-1f));

    Bundle bundle = new Bundle();
    // fromBundle accepts rating type 1 and rejects type 2.
    bundle.putInt(Rating.FIELD_RATING_TYPE, 1);
    bundle.putFloat(PercentageRating.FIELD_PERCENT, 42f);
    assertEquals(new PercentageRating(42f), PercentageRating.CREATOR.fromBundle(bundle));
    bundle.remove(PercentageRating.FIELD_PERCENT);
    // Without the percent field the restored value is -1, even though the constructor rejects -1.
    assertEquals(-1f, PercentageRating.fromBundle(bundle).percent, 0f);
    bundle.putInt(Rating.FIELD_RATING_TYPE, 2);
    assertThrows(IllegalArgumentException.class, () -> PercentageRating.fromBundle(bundle));
  }

  @Test
  public void playbackStateCopiesChangeOneAspect() {
    TrackSelectorResult selection = new TrackSelectorResult();
    PlaybackInfo empty = PlaybackInfo.createDummy(selection);
    assertTrue(empty.a.isEmpty());
    assertSame(PlaybackInfo.getDummyPeriodForEmptyTimeline(), empty.k);
    assertEquals(1, empty.e);
    // p is set on the dummy so the copy below can be checked for carrying it over.
    empty.p = 7;

    MediaSource.MediaPeriodId id = new MediaSource.MediaPeriodId("p");
    // The new copy takes id as b and keeps p and k. Traced by position, the first number, 30, ends
    // up in r and the fourth, 40, in q.
    PlaybackInfo moved = empty.copyWithNewPosition(id, 30, 10, 20, 40, TrackGroupArray.EMPTY, selection, ImmutableList.of());
    assertSame(id, moved.b);
    assertSame(empty.k, moved.k);
    assertEquals(7, moved.p);
    assertEquals(40, moved.q);
    assertEquals(30, moved.r);

    // Each copy returns a new object, so moved keeps o false while the end of the chain has it
    // true. r stays 30 through all four copies.
    PlaybackInfo offloaded = moved.copyWithSleepingForOffload(true).copyWithIsLoading(true).copyWithPlaybackState(3).copyWithPlayWhenReady(true, 2);
    assertTrue(offloaded.o);
    assertTrue(offloaded.g);
    assertEquals(3, offloaded.e);
    assertEquals(2, offloaded.m);
    assertEquals(30, offloaded.r);
    assertFalse(moved.o);
  }
}
