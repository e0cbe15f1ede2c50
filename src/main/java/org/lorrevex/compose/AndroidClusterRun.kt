package org.lorrevex.compose

import org.lorrevex.core.TextStyle
import org.lorrevex.font.FontRole

/**
 * A run of clusters sharing one font role, text style and feature list.
 *
 * @property role The resolved font role shared by every cluster in the run.
 * @property style The text style shared by every cluster in the run.
 * @property openTypeFeatures The OpenType feature tags for the run.
 */
data class AndroidClusterRun(
    val role: FontRole,
    val style: TextStyle,
    val openTypeFeatures: List<String>,
)
