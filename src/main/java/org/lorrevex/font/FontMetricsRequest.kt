/*
 * Asks for one font's metrics at one size; a key of the metrics cache.
 */
package org.lorrevex.font

data class FontMetricsRequest(
    val role: FontRole,
    val fontSize: Float,
)
