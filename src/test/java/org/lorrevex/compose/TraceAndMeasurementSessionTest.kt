/*
 * Checks that the trace hooks open and close a platform trace section, and that a measurement
 * session's metrics cache computes once per key and evicts the least recently used entry.
 */
package org.lorrevex.compose

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lorrevex.font.FontMetricsRequest
import org.lorrevex.font.FontRole
import org.lorrevex.font.RawFontMetrics
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace

@RunWith(RobolectricTestRunner::class)
class TraceAndMeasurementSessionTest {
    @Test
    fun traceSectionBeginsAndEnds() {
        beginLorrevexTraceSection("measure")
        assertEquals(listOf("measure"), ShadowTrace.getCurrentSections().toList())
        endLorrevexTraceSection()
        assertEquals(listOf("measure"), ShadowTrace.getPreviousSections().toList())
    }

    @Test
    fun sessionCacheComputesOncePerKeyAndDropsTheLeastRecentlyUsed() {
        val cache = ParagraphMeasurementSession(metricsCacheEntries = 2).metricsCache
        val computed = mutableListOf<Float>()
        // 10 and 12 compute, 10 hits and becomes most recent, 14 computes and evicts 12, 10 hits,
        // then 12 computes again.
        listOf(10f, 12f, 10f, 14f, 10f, 12f).forEach { size ->
            cache.getOrPut(FontMetricsRequest(FontRole.Cjk, size)) { computed += size; RawFontMetrics(size, size / 4) }
        }
        assertEquals(listOf(10f, 12f, 14f, 12f), computed) // 14 pushed 12 out, not 10
    }
}
