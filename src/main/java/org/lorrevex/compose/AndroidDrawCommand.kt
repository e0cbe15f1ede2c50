package org.lorrevex.compose

import android.graphics.Typeface

/**
 * One draw command instruction.
 *
 * @property paint The paint identity for the command.
 * @property typeface The Android [Typeface] used to draw the command.
 */
sealed interface AndroidDrawCommand {
    /** Paint identity carried by every draw command. */
    val paint: AndroidRunPaintKey

    /** Android typeface used to draw the command. */
    val typeface: Typeface
}
