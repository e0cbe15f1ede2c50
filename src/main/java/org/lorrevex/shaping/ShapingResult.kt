/*
 * What shaping gives back: the advance of each glyph.
 */
package org.lorrevex.shaping

data class ShapingResult(
    val advances: List<Float>,
)
