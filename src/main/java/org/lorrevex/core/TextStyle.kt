/*
 * The text style that shapes a run; the font size is in pixels.
 */
package org.lorrevex.core

data class TextStyle(
    val fontSize: Float,
)
