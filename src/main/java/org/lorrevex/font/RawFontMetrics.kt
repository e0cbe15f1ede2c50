/*
 * A font's ascent and descent, unrounded.
 */
package org.lorrevex.font

data class RawFontMetrics(
    val ascent: Float,
    val descent: Float,
)
