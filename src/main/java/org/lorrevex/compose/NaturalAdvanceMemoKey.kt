/*
 * Map key that compares text, size bits, typeface identity and an optional features string by
 * value.
 */
package org.lorrevex.compose

private class NaturalAdvanceMemoKey(
    val text: String,
    val sizeBits: Int,
    val typefaceIdentity: Int,
    val features: String?,
) {
    /**
     * Combines the fields with the usual multiply-by-31 scheme. A null features string adds 0,
     * consistent with equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + sizeBits
        result = 31 * result + typefaceIdentity
        result = 31 * result + (features?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean =
        other is NaturalAdvanceMemoKey &&
            text == other.text &&
            sizeBits == other.sizeBits &&
            typefaceIdentity == other.typefaceIdentity &&
            features == other.features
}
