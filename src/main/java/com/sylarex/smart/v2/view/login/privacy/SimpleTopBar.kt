/*
 * Shows a GLTopAppBar titled with the user-agreement string and leaves everything else to
 * GLTopAppBar's defaults.
 */
package com.sylarex.smart.v2.view.login.privacy

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLTopAppBar

/** Top bar of the user agreement: its title and a back arrow. */
@Composable
fun SimpleTopBar() {
    GLTopAppBar(title = stringResource(R.string.text_user_agreement))
}
