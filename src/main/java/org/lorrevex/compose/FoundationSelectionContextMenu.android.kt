/*
 * Wraps selectable CJK content in the Android Compose foundation text context menu, connecting a
 * CjkSelectionState to the platform menu machinery. A toolbar requester is bridged to the state
 * through a CjkSystemContextMenu that stays attached while this composable is in composition, so
 * the state can show or hide the floating toolbar. The modifier chain builds menu items from the
 * state's current text and selection, selects a word on secondary click before the menu opens, and
 * supplies the toolbar's content and visibility rectangle. The default platform menu providers
 * then host the content with that modifier.
 */
package org.lorrevex.compose

import androidx.compose.foundation.ComposeFoundationFlags
import androidx.compose.foundation.text.TextContextMenuItems
import androidx.compose.foundation.text.contextmenu.internal.ProvideDefaultPlatformTextContextMenuProviders
import androidx.compose.foundation.text.contextmenu.modifier.ToolbarRequesterImpl
import androidx.compose.foundation.text.contextmenu.modifier.addTextContextMenuComponentsWithContext
import androidx.compose.foundation.text.contextmenu.modifier.showTextContextMenuOnSecondaryClick
import androidx.compose.foundation.text.contextmenu.modifier.textContextMenuToolbarHandler
import androidx.compose.foundation.text.contextmenu.modifier.translateRootToDestination
import androidx.compose.foundation.text.selection.SelectedTextType
import androidx.compose.foundation.text.selection.addPlatformTextContextMenuItems
import androidx.compose.foundation.text.selection.rememberPlatformSelectionBehaviors
import androidx.compose.foundation.text.textItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
internal actual fun FoundationSelectionContextMenuArea(
    state: CjkSelectionState,
    content: @Composable () -> Unit,
) {
    // Smart-selection behaviors exist only when the foundation flag is on; when they are null, the
    // safe calls below skip the platform show callbacks.
    val platformBehaviors =
        if (ComposeFoundationFlags.isSmartSelectionEnabled) {
            rememberPlatformSelectionBehaviors(SelectedTextType.StaticText, null)
        } else {
            null
        }
    // Keyed on state so that a new state gets a fresh requester instead of one still bound to the
    // old state's toolbar.
    val toolbarRequester = remember(state) { ToolbarRequesterImpl() }
    val systemMenu =
        remember(state, toolbarRequester) {
            CjkSystemContextMenu(
                showContextMenu = { toolbarRequester.show() },
                hideContextMenu = { toolbarRequester.hide() },
            )
        }
    // Attaching here and detaching in onDispose ties the state's link to this menu to composition;
    // when a key changes, the old menu is detached before the new one is attached.
    DisposableEffect(state, systemMenu) {
        state.attachSystemContextMenu(systemMenu)
        onDispose {
            state.detachSystemContextMenu(systemMenu)
        }
    }

    // The toolbar handler reads its content and visibility rectangle lazily from the state; the
    // rectangle is the selection's root bounds translated into the destination, and is null when
    // either the bounds or the container coordinates are missing.
    val modifier =
        Modifier
            .addTextContextMenuComponentsWithContext { context ->
                val textAndSelection = state.contextTextAndSelection
                addPlatformTextContextMenuItems(
                    context,
                    false,
                    textAndSelection?.first,
                    textAndSelection?.second,
                    platformBehaviors,
                ) {
                    separator()
                    textItem(
                        context.resources,
                        TextContextMenuItems.Copy,
                        state.hasSelection,
                    ) {
                        state.copyFromContextMenu()
                        close()
                    }
                    textItem(
                        context.resources,
                        TextContextMenuItems.SelectAll,
                        !state.isEntireContainerSelected,
                    ) {
                        state.selectAll()
                        if (!state.isTouchSelection) {
                            close()
                        }
                    }
                    separator()
                }
            }.showTextContextMenuOnSecondaryClick { localPosition ->
                state.selectWordAtContainerPositionIfOutsideSelection(localPosition)
                // The word is selected first so the platform behaviors receive the selection the
                // menu will act on, not the one from before the click.
                state.contextTextAndSelection?.let { (text, selection) ->
                    platformBehaviors?.onShowContextMenu(text, selection, localPosition)
                }
            }.textContextMenuToolbarHandler(
                requester = toolbarRequester,
                onShow = {
                    state.contextTextAndSelection?.let { (text, selection) ->
                        platformBehaviors?.onShowSelectionToolbar(text, selection)
                    }
                },
                computeContentBounds = { destination ->
                    state.selectionContentRectInRoot?.let { selectionContentRect ->
                        state.contextMenuContainerCoordinates?.let { source ->
                            translateRootToDestination(
                                selectionContentRect,
                                source,
                                destination,
                            )
                        }
                    }
                },
            )
    ProvideDefaultPlatformTextContextMenuProviders(
        modifier = modifier,
        content = content,
    )
}
