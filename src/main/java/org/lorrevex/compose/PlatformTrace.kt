/*
 * Trace hooks around a named section of work; each end pairs with a begin on the same thread.
 */
package org.lorrevex.compose

public expect fun beginLorrevexTraceSection(name: String)

public expect fun endLorrevexTraceSection()
