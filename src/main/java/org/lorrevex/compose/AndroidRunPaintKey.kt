/*
 * Identifies the paint of a run by value: its color and text size.
 */
package org.lorrevex.compose

data class AndroidRunPaintKey(
    val color: Int,
    val textSize: Float,
)
