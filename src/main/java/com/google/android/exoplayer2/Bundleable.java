package com.google.android.exoplayer2;

import android.os.Bundle;

/** An object that can be restored from a Bundle. */
public interface Bundleable {

  /** Restores an instance from a Bundle. */
  interface Creator<T extends Bundleable> {
    T fromBundle(Bundle bundle);
  }
}
