package com.google.android.exoplayer2;

import android.os.Bundle;

/** An object that can be restored from a Bundle. */
public interface h_2 {

  /** Restores an instance from a Bundle. */
  interface a_2<T extends h_2> {
    T a(Bundle b);
  }
}
