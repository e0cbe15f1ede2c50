/*
 * The library's example: one selectable Japanese sentence.
 */
package org.lorrevex.compose

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

class SelectableCjkTextExample : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remember keeps one state across recompositions, so the selection survives them; the
        // tests expect this exact sentence.
        setContent { SelectableCjkText(remember { CjkSelectionState("東京タワーから富士山が見える。") }) }
    }
}
