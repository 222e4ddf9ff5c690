/*
 * Holds fixed, fully opaque Compose colors in one shared object that screens read directly.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.ui.graphics.Color

/** Colors used by the screens. */
object Palette {
    val Background = Color(0xFFF6F7FB)
    val Ink = Color(0xFF17233C)
    /**
     * EmailBodyView converts this with toArgb for its TextView's body text.
     */
    val Body = Color(0xFF34415A)
    val Muted = Color(0xFF65718A)
    val Faint = Color(0xFF7E8795)
    /**
     * EmailBodyView uses this as the link text color.
     */
    val Blue = Color(0xFF3174C7)
    val BlueTint = Color(0xFFEAF1FC)
    val Green = Color(0xFF26836B)
    val GreenTint = Color(0xFFEAF5F0)
    val Purple = Color(0xFF8A5BC2)
    val Red = Color(0xFFC55C62)
    val Badge = Color(0xFFD94B54)
    val Slate = Color(0xFF52627D)
    val AmberTint = Color(0xFFFFF4DF)
    val Amber = Color(0xFF7A5A1D)
}
