/*
 * Gives map views the Lifecycle they observe for resume, pause and destroy.
 */
package com.calrero.flutter_swift_xcr_map.map;

import androidx.lifecycle.Lifecycle;

public interface LifecycleProvider {
  Lifecycle getLifecycle();
}
