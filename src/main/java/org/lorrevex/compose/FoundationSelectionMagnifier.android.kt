/*
 * Shows a text-selection magnifier on Android by passing a CjkSelectionState to Compose
 * foundation's animatedSelectionMagnifier. The platform magnifier reports its size in dp. That
 * size is rounded to pixels and kept in a remembered state. The center lambda reads that state
 * each time it runs, so a new size reaches magnifierCenter without rebuilding the modifier.
 */
package org.lorrevex.compose

import androidx.compose.foundation.magnifier
import androidx.compose.foundation.text.selection.animatedSelectionMagnifier
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

fun Modifier.foundationSelectionMagnifier(
    state: CjkSelectionState,
): Modifier = composed {
    val density = LocalDensity.current
    // Holds IntSize.Zero until the platform magnifier first reports a size through onSizeChanged.
    val magnifierSize = remember { mutableStateOf(IntSize.Zero) }
    // Keyed on state so that a new selection state gets a new lambda. The lambda reads
    // magnifierSize.value when it is invoked, not when it is created.
    val magnifierCenter = remember(state) {
        {
            state.magnifierCenter(
                magnifierWidth = magnifierSize.value.width,
            )
        }
    }

    animatedSelectionMagnifier(
        magnifierCenter = magnifierCenter,
        platformMagnifier = remember(density) {
            { center ->
                magnifierModifier(
                    density = density,
                    magnifierSize = magnifierSize,
                    animatedCenter = center,
                )
            }
        },
    )
}

private fun magnifierCenterOffset(
    animatedCenter: () -> Offset,
    density: Density,
): Offset = animatedCenter()

private fun onMagnifierSizeChanged(
    density: Density,
    magnifierSize: MutableState<IntSize>,
    size: DpSize,
) {
    // roundToPx converts each dp dimension to whole pixels. For example, 100.dp at density 2.0
    // becomes 200 px.
    magnifierSize.value = with(density) {
        IntSize(
            width = size.width.roundToPx(),
            height = size.height.roundToPx(),
        )
    }
}

private fun magnifierModifier(
    density: Density,
    magnifierSize: MutableState<IntSize>,
    animatedCenter: () -> Offset,
): Modifier = Modifier.magnifier(
    sourceCenter = { magnifierCenterOffset(animatedCenter, density) },
    onSizeChanged = { size -> onMagnifierSizeChanged(density, magnifierSize, size) },
    useTextDefault = true,
)
