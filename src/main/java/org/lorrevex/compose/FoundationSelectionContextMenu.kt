/*
 * Wraps selectable CJK content in the platform's text context menu for a CjkSelectionState.
 */
package org.lorrevex.compose

import androidx.compose.runtime.Composable

@Composable
internal expect fun FoundationSelectionContextMenuArea(
    state: CjkSelectionState,
    content: @Composable () -> Unit,
)
