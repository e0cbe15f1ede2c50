/*
 * A bounded cache that the measurements of one session share across threads; when it is full, the
 * least recently used entry goes.
 */
package org.lorrevex.compose

internal class SharedComposeBackendCache<K, V>(
    private val maxEntries: Int,
) {
    private val entries =
        object : LinkedHashMap<K, V>(16, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>) = size > maxEntries
        }

    @Synchronized
    fun getOrPut(key: K, compute: () -> V): V = entries.getOrPut(key, compute)
}

internal fun <K, V> createSharedComposeBackendCache(maxEntries: Int): SharedComposeBackendCache<K, V> =
    SharedComposeBackendCache(maxEntries)
