/*
 * Turns optional style and weight text into Compose FontStyle and FontWeight values, returning
 * null for null or unrecognised input so the caller can choose its own fallback.
 */
package app.font

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * 解析字体样式
 */
fun String?.parseFontStyle(): FontStyle? {
    // Matching is exact and case-sensitive, so "italic" or " Italic" gives null.
    return when (this) {
        "Italic" -> FontStyle.Italic
        "Normal" -> FontStyle.Normal
        else -> null
    }
}

/**
 * 解析字体粗细程度
 */
fun String?.parseFontWeight(): FontWeight? {
    // Each weight has three accepted forms: a bare number, a W-prefixed number or a named alias,
    // e.g. "700" and "W700" both give FontWeight.W700.
    return when (this) {
        "100", "W100" -> FontWeight.W100
        "Thin" -> FontWeight.Thin
        "200", "W200" -> FontWeight.W200
        "ExtraLight" -> FontWeight.ExtraLight
        "300", "W300" -> FontWeight.W300
        "Light" -> FontWeight.Light
        "400", "W400" -> FontWeight.W400
        "Normal" -> FontWeight.Normal
        "500", "W500" -> FontWeight.W500
        "Medium" -> FontWeight.Medium
        "600", "W600" -> FontWeight.W600
        "SemiBold" -> FontWeight.SemiBold
        "700", "W700" -> FontWeight.W700
        "Bold" -> FontWeight.Bold
        "800", "W800" -> FontWeight.W800
        "ExtraBold" -> FontWeight.ExtraBold
        "900", "W900" -> FontWeight.W900
        "Black" -> FontWeight.Black
        else -> null
    }
}
