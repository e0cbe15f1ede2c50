/*
 * The selection of one CJK text and what its context menu, toolbar and magnifier act on.
 */
package org.lorrevex.compose

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.substring

/**
 * Selection, touch flag and drag position are Compose snapshot state, so readers recompose when
 * they change; layoutResult and the container coordinates are plain fields that SelectableCjkText
 * overwrites on each layout and positioning pass.
 */
class CjkSelectionState(
    internal val text: String,
) {
    /**
     * Starts collapsed at 0, so hasSelection stays false until a word is picked.
     */
    internal var selection by mutableStateOf(TextRange.Zero)
    internal var isTouchSelection by mutableStateOf(false)
    /**
     * Null before the first layout; every method that needs it then returns early or leaves the
     * selection as it is.
     */
    internal var layoutResult: TextLayoutResult? = null
    internal var contextMenuContainerCoordinates: LayoutCoordinates? = null

    internal var dragPosition by mutableStateOf<Offset?>(null)
    internal var clipboardManager: ClipboardManager? = null
    private var systemContextMenu: CjkSystemContextMenu? = null

    internal val hasSelection get() = !selection.collapsed
    /**
     * Uses min and max, so a range dragged backwards over the whole text counts too.
     */
    internal val isEntireContainerSelected get() = selection.min == 0 && selection.max == text.length
    internal val contextTextAndSelection get() = if (hasSelection) text to selection else null

    internal fun attachSystemContextMenu(menu: CjkSystemContextMenu) {
        systemContextMenu = menu
    }

    internal fun detachSystemContextMenu(menu: CjkSystemContextMenu) {
        // Identity check: detaching a menu that was already replaced leaves the newer one
        // attached.
        if (systemContextMenu === menu) systemContextMenu = null
    }

    internal fun selectAll() {
        selection = TextRange(0, text.length)
    }

    internal fun copyFromContextMenu() {
        // Copies from min to max, so a reversed range copies the same text; without a clipboard
        // manager nothing happens.
        clipboardManager?.setText(AnnotatedString(text.substring(selection)))
    }

    internal fun selectWordAtContainerPositionIfOutsideSelection(position: Offset) {
        val layout = layoutResult ?: return
        val offset = layout.getOffsetForPosition(position)
        // Keeps the selection when the offset lies in [min, max): with 0..15 selected, offset 5
        // returns here, while offset 15 selects a new word.
        if (offset in selection.min until selection.max) return
        selection = layout.getWordBoundary(offset)
        isTouchSelection = false
    }

    internal val selectionContentRectInRoot: Rect?
        get() {
            val layout = layoutResult ?: return null
            val coordinates = contextMenuContainerCoordinates ?: return null
            if (!hasSelection) return null
            // Takes the bounds of the path over the whole range, so a selection across lines
            // yields one rect spanning them.
            val bounds = layout.getPathForRange(selection.min, selection.max).getBounds()
            return Rect(coordinates.localToRoot(bounds.topLeft), coordinates.localToRoot(bounds.bottomRight))
        }

    /** The finger's x within its line, at the line's centre; unspecified beyond half [magnifierWidth]. */
    internal fun magnifierCenter(magnifierWidth: Int): Offset {
        val position = dragPosition ?: return Offset.Unspecified
        val layout = layoutResult ?: return Offset.Unspecified
        val line = layout.getLineForVerticalPosition(position.y)
        val left = layout.getLineLeft(line)
        val right = layout.getLineRight(line)
        // With line ends 0 and 300 and a 100 px magnifier, x = 340 is clamped to 300 and x = 360
        // hides it; while the width is still 0, any x past the line ends hides it.
        if (position.x < left - magnifierWidth / 2f || position.x > right + magnifierWidth / 2f) {
            return Offset.Unspecified
        }
        return Offset(position.x.coerceIn(left, right), (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f)
    }

    internal fun startTouchSelection(position: Offset) {
        // Hides the toolbar while the finger selects; endTouchSelection shows it again.
        systemContextMenu?.hideContextMenu?.invoke()
        isTouchSelection = true
        dragPosition = position
        layoutResult?.let { selection = it.getWordBoundary(it.getOffsetForPosition(position)) }
    }

    internal fun dragTouchSelection(position: Offset) {
        dragPosition = position
        // Start stays the anchor from the word picked on start; the end follows the finger and may
        // fall before it, giving a reversed range.
        layoutResult?.let { selection = TextRange(selection.start, it.getOffsetForPosition(position)) }
    }

    internal fun endTouchSelection() {
        dragPosition = null
        // A collapsed selection leaves the toolbar hidden.
        if (hasSelection) systemContextMenu?.showContextMenu?.invoke()
    }
}
