/*
 * Android trace hooks backed by android.os.Trace; each end pairs with a begin on the same thread.
 */
package org.lorrevex.compose

import android.os.Trace

public actual fun beginLorrevexTraceSection(name: String) {
    Trace.beginSection(name)
}

public actual fun endLorrevexTraceSection() {
    Trace.endSection()
}
