/*
 * A Modifier that registers an AutofillNode with Compose's autofill tree and keeps the node in
 * step with the field. onGloballyPositioned gives the node the field's window bounds, which
 * autofill uses to place its suggestions. onFocusChanged asks for autofill when the field gains
 * the focus and cancels it when the field loses it.
 */
package com.sylarex.smart.v2.global.extend.compose

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree

/**
 * Offers the system's autofill (saved user names, passwords) to the field: while the field has
 * the focus autofill is asked for the given types, and a filled value goes to onFill.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.autofill(autofillTypes: List<AutofillType>, onFill: (String) -> Unit): Modifier = composed {
    val autofill = LocalAutofill.current
    // Built in the composed body, so each field using the modifier gets its own node.
    val autofillNode = AutofillNode(autofillTypes = autofillTypes, onFill = onFill)
    LocalAutofillTree.current += autofillNode
    this
        .onGloballyPositioned { autofillNode.boundingBox = it.boundsInWindow() }
        .onFocusChanged { focusState ->
            autofill?.run {
                if (focusState.isFocused) requestAutofillForNode(autofillNode) else cancelAutofillForNode(autofillNode)
            }
        }
}
