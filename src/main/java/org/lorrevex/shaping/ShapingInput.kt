/*
 * What one shaping call takes; a key of the shaping cache.
 */
package org.lorrevex.shaping

import org.lorrevex.core.TextStyle
import org.lorrevex.font.FontRole

data class ShapingInput(
    val text: String,
    val role: FontRole,
    val style: TextStyle,
    val openTypeFeatures: List<String>,
)
