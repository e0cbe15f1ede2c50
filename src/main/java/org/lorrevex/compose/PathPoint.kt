/*
 * Holds one x, y point with value equality from the data class.
 */
package org.lorrevex.compose

private data class PathPoint(
    val x: Float,
    val y: Float,
)
