/*
 * The floating text toolbar as a CjkSelectionState sees it: it can show or hide it.
 */
package org.lorrevex.compose

internal class CjkSystemContextMenu(
    val showContextMenu: () -> Unit,
    val hideContextMenu: () -> Unit,
)
