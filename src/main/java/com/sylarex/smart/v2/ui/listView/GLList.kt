/*
 * Builds the settings-style list screens. A scrolling or lazy column holds sections, each section
 * is a rounded card that may have a title, and each card holds rows with an optional icon,
 * description, value, extra content and end accessory. Spacing comes from GLSectionSpace and
 * GLItemSpace in the theme, so changing those reflows every list.
 */
package com.sylarex.smart.v2.ui.listView

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.ui.theme.GLItemSpace
import com.sylarex.smart.v2.ui.theme.GLSectionSpace

/** What a list row shows at its end. */
enum class GLListAccessoryType {
    /**
     * IN_PROGRESS shows a small spinner, CHECKED a tick tinted with the primary colour, and ARROW
     * a chevron.
     */
    NONE, ARROW, CHECKED, IN_PROGRESS
}

/** The widest a list row's leading text may grow before it wraps. */
val GLListItemMaxWidth = 240.dp

/** A screen of list sections, one under the other, scrolling when taller than the screen. */
@Composable
fun GLListColumn(
    contentPadding: PaddingValues = PaddingValues(),
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    // The padding comes after fillMaxSize, so the caller's insets shrink the content and the
    // scroll area stays inside them.
    val modifier = Modifier
        .fillMaxSize()
        .padding(contentPadding)
    // When scrollable is false, verticalScroll is left off and the column keeps exactly its given
    // height.
    Column(
        modifier = if (scrollable) modifier.verticalScroll(rememberScrollState()) else modifier,
        verticalArrangement = Arrangement.spacedBy(GLSectionSpace)
    ) {
        // The empty spacers at both ends also get the spacedBy gap, which puts GLSectionSpace
        // above the first section and below the last.
        Spacer(Modifier)
        content()
        Spacer(Modifier)
    }
}

/** A lazy list of sections, for long lists. */
@Composable
fun GLListLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(),
    content: LazyListScope.() -> Unit
) {
    // fillMaxSize is added to the caller's modifier, and items are GLItemSpace apart, not
    // GLSectionSpace as in GLListColumn.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = state,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(GLItemSpace),
        content = content
    )
}

/** A group of rows on a rounded card, with an optional title above it. */
@Composable
fun GLListSection(title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    // The horizontal GLItemSpace insets the card from the screen edges, and the title's extra 16dp
    // start padding lines it up with the row text.
    Column(modifier = Modifier.padding(horizontal = GLItemSpace)) {
        if (title != null) {
            Text(
                text = title,
                style = MaterialTheme.typography.caption,
                modifier = Modifier.padding(start = 16.dp, bottom = 6.dp)
            )
        }
        // Rows are laid out as given with nothing between them; adding dividers is up to the
        // caller.
        Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colors.surface) {
            Column(modifier = Modifier.fillMaxWidth(), content = content)
        }
    }
}

/**
 * One row of a list: an optional icon, the text with an optional description under it, then at
 * its end an optional value, extra content and the accessory. A row with onClick is clickable
 * while enabled; a disabled row is dimmed.
 */
@Composable
fun GLListItem(
    text: String,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    desc: String? = null,
    value: String? = null,
    endContent: (@Composable () -> Unit)? = null,
    accessoryType: GLListAccessoryType = GLListAccessoryType.NONE,
    enable: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // The click is attached only when onClick is given, so a row without one never shows a ripple,
    // even when enabled.
    val clickModifier = if (onClick != null) Modifier.clickable(enabled = enable, onClick = onClick) else Modifier
    // The alpha is provided around the whole row, so text and icons that use the content colour
    // dim together when enable is false, whether or not the row is clickable.
    CompositionLocalProvider(LocalContentAlpha provides if (enable) ContentAlpha.high else ContentAlpha.disabled) {
        // clickable comes before padding, so the touch area and ripple cover the padding too;
        // heightIn keeps short rows at least 52dp tall.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp)
                .then(clickModifier)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (icon != null) {
                icon()
            }
            // The weight takes whatever width the end items leave, so the value, extra content and
            // accessory keep their size and sit at the end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = text, style = MaterialTheme.typography.body1)
                // isNullOrEmpty hides the description for both null and "", while the value below
                // is hidden only when it is null.
                if (!desc.isNullOrEmpty()) {
                    Text(text = desc, style = MaterialTheme.typography.body2)
                }
            }
            if (value != null) {
                Text(text = value, style = MaterialTheme.typography.body2)
            }
            if (endContent != null) {
                endContent()
            }
            when (accessoryType) {
                GLListAccessoryType.NONE -> {}
                GLListAccessoryType.ARROW -> Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null)
                GLListAccessoryType.CHECKED -> Icon(Icons.Filled.Check, contentDescription = "Checked", tint = MaterialTheme.colors.primary)
                GLListAccessoryType.IN_PROGRESS -> CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
    }
}

/**
 * A row's icon. circleBackground: 0 draws the icon bare, any other value on a circle of the
 * theme's background colour.
 */
@Composable
fun GLListItemIcon(painter: Painter, circleBackground: Int = 0) {
    val base = Modifier.size(40.dp)
    // clip comes before background so the colour fills only the circle; any nonzero
    // circleBackground, e.g. 1 or -1, gives the same circle.
    Box(
        modifier = if (circleBackground != 0) base.clip(CircleShape).background(MaterialTheme.colors.background) else base,
        contentAlignment = Alignment.Center
    ) {
        // The icon is drawn 24dp wide in the middle of the 40dp box.
        Icon(painter = painter, contentDescription = null, modifier = Modifier.width(24.dp))
    }
}
