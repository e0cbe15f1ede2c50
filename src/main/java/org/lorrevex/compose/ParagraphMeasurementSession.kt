/*
 * Bundles two bounded caches, one for shaping results and one for raw font metrics, so
 * measurements in one session can share them. By default they hold 4096 and 512 entries.
 */
package org.lorrevex.compose

import org.lorrevex.font.FontMetricsRequest
import org.lorrevex.font.RawFontMetrics
import org.lorrevex.shaping.ShapingInput
import org.lorrevex.shaping.ShapingResult

class ParagraphMeasurementSession(
    shapingCacheEntries: Int = 4096,
    metricsCacheEntries: Int = 512,
) {
    internal val shapingCache: SharedComposeBackendCache<ShapingInput, ShapingResult> =
        createSharedComposeBackendCache(shapingCacheEntries)
    internal val metricsCache: SharedComposeBackendCache<FontMetricsRequest, RawFontMetrics> =
        createSharedComposeBackendCache(metricsCacheEntries)
}
