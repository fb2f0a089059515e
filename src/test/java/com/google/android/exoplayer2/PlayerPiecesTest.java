package com.google.android.exoplayer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.google.common.collect.ImmutableList;

import h6.r0_2;
import h6.w_2;
import h6.y0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z6.b0_2;

/** Job 95: the timeline concatenation, the percentage rating and the playback state copies. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPiecesTest {

  /** n windows, one period per window; window and period uids are their local indices. */
  static final class Child extends z3_2 {
    final int n;

    Child(int n) {
      this.n = n;
    }

    @Override public int e(boolean s) { return n == 0 ? -1 : 0; }
    @Override public int g(boolean s) { return n - 1; }
    @Override public d_2 s(int w, d_2 window, long p) { window.a = w == 0 ? d_2.r : w; window.o = w; window.p = w; return window; }
    @Override public b_2 k(int i, b_2 period, boolean ids) { period.c = i; if (ids) period.b = i; return period; }
    @Override public b_2 l(Object uid, b_2 period) { return k((Integer) uid, period, false); }
    @Override public int f(Object uid) { return uid instanceof Integer && (Integer) uid < n ? (Integer) uid : -1; }
    @Override public Object q(int i) { return i; }
    @Override public boolean u() { return n == 0; }
  }

  static final class Order implements r0_2 {
    final int[] order;

    Order(int... order) {
      this.order = order;
    }

    int at(int pos) { return pos >= 0 && pos < order.length ? order[pos] : -1; }
    int pos(int index) { int i = 0; while (order[i] != index) i++; return i; }

    @Override public int getLength() { return order.length; }
    @Override public int d(int index) { return at(pos(index) + 1); }
    @Override public int c(int index) { return at(pos(index) - 1); }
    @Override public int b() { return at(0); }
    @Override public int f() { return at(order.length - 1); }
  }

  /** Children get uids "c0", "c1", ...; windows and periods are counted across children. */
  static final class Concat extends a_2 {
    final Child[] children;

    Concat(boolean atomic, Order order, int... sizes) {
      super(atomic, order);
      children = new Child[sizes.length];
      for (int i = 0; i < sizes.length; i++) children[i] = new Child(sizes[i]);
    }

    int child(int index) {
      int c = 0;
      while (index >= E(c) + children[c].n || children[c].n == 0) c++;
      return c;
    }

    @Override public int x(int periodIndex) { return child(periodIndex); }
    @Override public int y(int windowIndex) { return child(windowIndex); }
    @Override public int w(Object childUid) { for (int i = 0; i < children.length; i++) if (B(i).equals(childUid)) return i; return -1; }
    @Override public Object B(int childIndex) { return "c" + childIndex; }
    @Override public z3_2 H(int childIndex) { return children[childIndex]; }
    @Override public int D(int childIndex) { return E(childIndex); }
    @Override public int E(int childIndex) { int s = 0; for (int i = 0; i < childIndex; i++) s += children[i].n; return s; }
    @Override public boolean u() { return E(children.length) == 0; }
  }

  @Test
  public void emptyChildrenAreSkippedAndRepeatAllWraps() {
    Concat t = new Concat(false, new Order(0, 1, 2, 3, 4), 0, 2, 0, 3, 0);
    assertEquals(0, t.e(false));
    assertEquals(4, t.g(false));
    assertEquals(2, t.i(1, 0, false));
    assertEquals(-1, t.i(4, 0, false));
    assertEquals(0, t.i(4, 2, false));
    assertEquals(1, t.p(2, 0, false));
    assertEquals(4, t.p(0, 2, false));
    assertEquals(3, t.i(3, 1, false));
    assertEquals(-1, new Concat(false, new Order(0, 1), 0, 0).e(false));
  }

  @Test
  public void shuffleFollowsTheOrderUnlessAtomic() {
    Concat t = new Concat(false, new Order(2, 0, 1), 1, 1, 1);
    assertEquals(2, t.e(true));
    assertEquals(1, t.g(true));
    assertEquals(0, t.i(2, 0, true));
    assertEquals(-1, t.i(1, 0, true));
    assertEquals(2, t.i(1, 2, true));
    assertEquals(1, t.p(2, 2, true));

    Concat atomic = new Concat(true, new Order(2, 0, 1), 1, 1, 1);
    assertEquals(0, atomic.e(true));
    assertEquals(0, atomic.i(2, 1, true));
  }

  @Test
  public void uidsArePairsOfChildAndLocalUid() {
    Concat t = new Concat(false, new Order(0, 1), 2, 3);
    z3_2.d_2 window = t.s(3, new z3_2.d_2(), 0);
    assertEquals(Pair.create("c1", 1), window.a);
    assertEquals(3, window.o);
    assertEquals("c1", t.s(2, new z3_2.d_2(), 0).a);

    z3_2.b_2 period = t.k(4, new z3_2.b_2(), true);
    assertEquals(4, period.c);
    assertEquals(Pair.create("c1", 2), period.b);
    assertEquals(Pair.create("c0", 1), t.q(1));
    assertEquals(4, t.f(Pair.create("c1", 2)));
    assertEquals(-1, t.f("c1"));
    assertEquals(-1, t.f(Pair.create("c9", 0)));
    assertEquals(-1, t.f(Pair.create("c0", 7)));
    assertEquals(3, t.l(Pair.create("c1", 1), new z3_2.b_2()).c);
  }

  @Test
  public void percentRatingChecksItsRangeAndRestoresFromBundle() {
    assertThrows(IllegalArgumentException.class, () -> new a3_2(100.5f));
    assertThrows(IllegalArgumentException.class, () -> new a3_2(-1f));

    Bundle bundle = new Bundle();
    bundle.putInt(m3_2.a, 1);
    bundle.putFloat(a3_2.d, 42f);
    assertEquals(new a3_2(42f), a3_2.e.a(bundle));
    bundle.remove(a3_2.d);
    assertEquals(-1f, a3_2.d(bundle).c, 0f);
    bundle.putInt(m3_2.a, 2);
    assertThrows(IllegalArgumentException.class, () -> a3_2.d(bundle));
  }

  @Test
  public void playbackStateCopiesChangeOneAspect() {
    b0_2 selection = new b0_2();
    d3_2 empty = d3_2.j(selection);
    assertTrue(empty.a.u());
    assertSame(d3_2.k(), empty.k);
    assertEquals(1, empty.e);
    empty.p = 7;

    w_2.b_2 id = new w_2.b_2("p");
    d3_2 moved = empty.c(id, 30, 10, 20, 40, y0_2.d, selection, ImmutableList.of());
    assertSame(id, moved.b);
    assertSame(empty.k, moved.k);
    assertEquals(7, moved.p);
    assertEquals(40, moved.q);
    assertEquals(30, moved.r);

    d3_2 offloaded = moved.h(true).a(true).g(3).d(true, 2);
    assertTrue(offloaded.o);
    assertTrue(offloaded.g);
    assertEquals(3, offloaded.e);
    assertEquals(2, offloaded.m);
    assertEquals(30, offloaded.r);
    assertFalse(moved.o);
  }
}
