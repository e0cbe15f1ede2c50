/*
 * Selectable CJK text: joins the selection context menu, the magnifier and touch selection.
 */
package org.lorrevex.compose

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager

@Composable
fun SelectableCjkText(
    state: CjkSelectionState,
    modifier: Modifier = Modifier,
) {
    // Set on every composition, so copying goes to the clipboard manager of the current
    // composition.
    state.clipboardManager = LocalClipboardManager.current
    FoundationSelectionContextMenuArea(state) {
        // onTextLayout and onGloballyPositioned keep the state's layout and coordinates current
        // for the magnifier and the menu.
        BasicText(
            text = state.text,
            modifier = modifier
                .onGloballyPositioned { state.contextMenuContainerCoordinates = it }
                .foundationSelectionMagnifier(state)
                .pointerInput(state) {
                    // A long press selects a word, each drag move extends its end and lifting
                    // shows the toolbar; keying pointerInput on state restarts detection for a new
                    // state.
                    detectDragGesturesAfterLongPress(
                        onDragStart = state::startTouchSelection,
                        onDragEnd = state::endTouchSelection,
                    ) { change, _ -> state.dragTouchSelection(change.position) }
                },
            onTextLayout = { state.layoutResult = it },
        )
    }
}
