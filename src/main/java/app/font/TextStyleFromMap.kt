/*
 * Turns a loosely typed property map into a TextStyle, resolving one property at a time in a fixed
 * sequence. Each property is read from its own key. A string wrapped in braces is first evaluated
 * against the map's "variables" entry, through VariableResolver or ExpressionEvaluator.
 * VariableResolver.interpolate then runs on the result together with the whole map. Once every
 * value is resolved, the function converts them to Compose types and to colours through
 * ColorParser, which is the only code here that uses isDarkMode. A key that is absent, of the
 * wrong type, or that resolves to an unusable value leaves its field null in the returned style.
 */
package app.font

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.sp
import color.ColorParser
import expression.ExpressionEvaluator

/**
 * Builds a [TextStyle] from a map of raw values. A value written as `{...}` is resolved first,
 * either as a variable reference (when it contains `#`) or as an expression over `variables`.
 */
@Suppress("UNCHECKED_CAST")
fun parseTextStyle(map: Map<String, Any>, isDarkMode: Boolean): TextStyle {
    // --- COLOR ---
    val rawColor = try { map["color"] as? String } catch (e: Throwable) { println("Error: ${e.message} - color"); null }
    // color is a var because it is overwritten twice, first by brace resolution and then by
    // interpolation. A non-string value under "color", such as a number, has already become null
    // through the safe cast above.
    var color: String? = rawColor
    // Only a value that both starts with { and ends with } counts as an expression; "{red" or a
    // plain "red" skips resolution and goes straight to interpolation.
    if (color != null && color.startsWith("{") && color.endsWith("}")) {
        // Exactly one character is stripped from each end, so "{a}" passes "a" on to the resolver
        // or evaluator.
        val inner = color.substring(1, color.length - 1)
        if (inner.contains("#")) {
            // A `#` reference reads "variables" and, like the expression branch below, falls back
            // to an empty map when that key is absent or not a map.
            color = VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap()) as? String
        } else {
            // A result that is not a String, for example a number the expression produced, is
            // discarded by the safe cast and leaves color null, which in turn skips interpolation
            // and colour parsing.
            color = ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap()) as? String
        }
    }
    // The third argument is computed from the literal key name; "color" does not start with
    // "gradient", so it is false here, and the same holds for every other key in this function.
    color = if (color != null) VariableResolver.interpolate(color, map, "color".startsWith("gradient")) else null

    // --- FONT SIZE ---
    val rawFontSize = try { map["fontSize"] } catch (e: Throwable) { println("Error: ${e.message} - fontSize"); null }
    // Numeric properties accept either a number or a braced expression; a plain string such as
    // "16" matches neither branch and leaves fontSizeValue null, so no size is set.
    var fontSizeValue: Float? = null
    if (rawFontSize is String && rawFontSize.startsWith("{") && rawFontSize.endsWith("}")) {
        val inner = rawFontSize.substring(1, rawFontSize.length - 1)
        // The route depends only on whether # appears anywhere in the inner text, so any
        // expression containing # goes to resolveRawVariable rather than the evaluator.
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // Whatever numeric type comes back, Int, Double or Float, is narrowed to Float; an
        // evaluated 14.5 becomes 14.5f, while a String result such as "14" yields null.
        fontSizeValue = when (evaluated) {
            is Number -> evaluated.toFloat()
            is Float -> evaluated
            else -> null
        }
    } else if (rawFontSize is Number) {
        // Integers from parsed data take this branch too, so 16 becomes 16.0f before it is turned
        // into sp below.
        fontSizeValue = rawFontSize.toFloat()
    } else if (rawFontSize is Float) {
        fontSizeValue = rawFontSize
    }
    // Interpolation runs only on a value that survived resolution, so a missing or unusable size
    // never reaches it, and its result must be assignable back to Float?.
    fontSizeValue = if (fontSizeValue != null) VariableResolver.interpolate(fontSizeValue, map, "fontSize".startsWith("gradient")) else null

    // --- FONT WEIGHT ---
    val rawFontWeight = try { map["fontWeight"] as? String } catch (e: Throwable) { println("Error: ${e.message} - fontWeight"); null }
    // String-valued properties from here on share one rule: a braced value is replaced by its
    // evaluated String, any other String is kept as read, and a non-String under the key is
    // already null from the safe cast.
    val fontWeight: String? = rawFontWeight
    val fontWeightStr: String? = if (fontWeight != null && fontWeight.startsWith("{") && fontWeight.endsWith("}")) {
        val inner = fontWeight.substring(1, fontWeight.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // An expression yielding a number, such as 700, is dropped by this cast; the weight has to
        // evaluate to a String for parseFontWeight to receive it.
        evaluated as? String
    } else {
        rawFontWeight
    }
    val rawFontWeightStr = if (fontWeightStr != null) VariableResolver.interpolate(fontWeightStr, map, "fontWeight".startsWith("gradient")) else null

    // --- FONT STYLE ---
    val rawFontStyle = try { map["fontStyle"] as? String } catch (e: Throwable) { println("Error: ${e.message} - fontStyle"); null }
    val fontStyle: String? = rawFontStyle
    val fontStyleStr: String? = if (fontStyle != null && fontStyle.startsWith("{") && fontStyle.endsWith("}")) {
        val inner = fontStyle.substring(1, fontStyle.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawFontStyle
    }
    val rawFontStyleStr = if (fontStyleStr != null) VariableResolver.interpolate(fontStyleStr, map, "fontStyle".startsWith("gradient")) else null

    // --- FONT SYNTHESIS ---
    val rawFontSynthesis = try { map["fontSynthesis"] as? String } catch (e: Throwable) { println("Error: ${e.message} - fontSynthesis"); null }
    // The resolved string must later match one of four exact names, so case matters: "weight"
    // resolves fine here but becomes null at conversion.
    val fontSynthesis: String? = rawFontSynthesis
    val fontSynthesisStr: String? = if (fontSynthesis != null && fontSynthesis.startsWith("{") && fontSynthesis.endsWith("}")) {
        val inner = fontSynthesis.substring(1, fontSynthesis.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawFontSynthesis
    }
    val rawFontSynthesisStr = if (fontSynthesisStr != null) VariableResolver.interpolate(fontSynthesisStr, map, "fontSynthesis".startsWith("gradient")) else null

    // --- LETTER SPACING ---
    val rawLetterSpacing = try { map["letterSpacing"] } catch (e: Throwable) { println("Error: ${e.message} - letterSpacing"); null }
    var letterSpacingValue: Float? = null
    // Same numeric handling as fontSize; the value is later used as sp, so 0.5 becomes 0.5.sp.
    if (rawLetterSpacing is String && rawLetterSpacing.startsWith("{") && rawLetterSpacing.endsWith("}")) {
        val inner = rawLetterSpacing.substring(1, rawLetterSpacing.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        letterSpacingValue = when (evaluated) {
            is Number -> evaluated.toFloat()
            is Float -> evaluated
            else -> null
        }
    } else if (rawLetterSpacing is Number) {
        letterSpacingValue = rawLetterSpacing.toFloat()
    } else if (rawLetterSpacing is Float) {
        letterSpacingValue = rawLetterSpacing
    }
    letterSpacingValue = if (letterSpacingValue != null) VariableResolver.interpolate(letterSpacingValue, map, "letterSpacing".startsWith("gradient")) else null

    // --- BASELINE SHIFT ---
    val rawBaselineShift = try { map["baselineShift"] } catch (e: Throwable) { println("Error: ${e.message} - baselineShift"); null }
    var baselineShiftValue: Float? = null
    if (rawBaselineShift is String && rawBaselineShift.startsWith("{") && rawBaselineShift.endsWith("}")) {
        val inner = rawBaselineShift.substring(1, rawBaselineShift.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        baselineShiftValue = when (evaluated) {
            is Number -> evaluated.toFloat()
            is Float -> evaluated
            else -> null
        }
    } else if (rawBaselineShift is Number) {
        // The number is passed to BaselineShift unchanged below, so 0.5 here becomes
        // BaselineShift(0.5f), a multiplier rather than an sp length.
        baselineShiftValue = rawBaselineShift.toFloat()
    } else if (rawBaselineShift is Float) {
        baselineShiftValue = rawBaselineShift
    }
    baselineShiftValue = if (baselineShiftValue != null) VariableResolver.interpolate(baselineShiftValue, map, "baselineShift".startsWith("gradient")) else null

    // --- BACKGROUND ---
    val rawBackground = try { map["background"] as? String } catch (e: Throwable) { println("Error: ${e.message} - background"); null }
    val background: String? = rawBackground
    // Background is parsed by the same ColorParser call as the text colour, with the same
    // dark-mode flag, so it accepts the same colour notations.
    val backgroundStr: String? = if (background != null && background.startsWith("{") && background.endsWith("}")) {
        val inner = background.substring(1, background.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawBackground
    }
    val rawBackgroundStr = if (backgroundStr != null) VariableResolver.interpolate(backgroundStr, map, "background".startsWith("gradient")) else null

    // --- TEXT DECORATION ---
    val rawTextDecoration = try { map["textDecoration"] as? String } catch (e: Throwable) { println("Error: ${e.message} - textDecoration"); null }
    val textDecoration: String? = rawTextDecoration
    val textDecorationStr: String? = if (textDecoration != null && textDecoration.startsWith("{") && textDecoration.endsWith("}")) {
        val inner = textDecoration.substring(1, textDecoration.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawTextDecoration
    }
    val rawTextDecorationStr = if (textDecorationStr != null) VariableResolver.interpolate(textDecorationStr, map, "textDecoration".startsWith("gradient")) else null

    // --- SHADOW ---
    val rawShadow = try { map["shadow"] } catch (e: Throwable) { println("Error: ${e.message} - shadow"); null }
    // Shadow is the only property whose resolved value is a map. The braced form must evaluate to
    // a Map, and a plain map under "shadow" is taken as is. A plain string that isn't braced is
    // dropped.
    val shadowMap: Map<String, Any?>? = if (rawShadow is String && rawShadow.startsWith("{") && rawShadow.endsWith("}")) {
        val inner = rawShadow.substring(1, rawShadow.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // Because of type erasure this cast only checks that the result is a Map; entries with
        // non-String keys are never matched by the string lookups during conversion.
        evaluated as? Map<String, Any?>
    } else {
        rawShadow as? Map<String, Any?>
    }
    // Interpolation is applied to the shadow map as a whole, before any of its entries are read.
    val rawShadowMap = if (shadowMap != null) VariableResolver.interpolate(shadowMap, map, "shadow".startsWith("gradient")) else null

    // --- TEXT ALIGN ---
    val rawTextAlign = try { map["textAlign"] as? String } catch (e: Throwable) { println("Error: ${e.message} - textAlign"); null }
    val textAlign: String? = rawTextAlign
    val textAlignStr: String? = if (textAlign != null && textAlign.startsWith("{") && textAlign.endsWith("}")) {
        val inner = textAlign.substring(1, textAlign.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawTextAlign
    }
    val rawTextAlignStr = if (textAlignStr != null) VariableResolver.interpolate(textAlignStr, map, "textAlign".startsWith("gradient")) else null

    // --- TEXT DIRECTION ---
    val rawTextDirection = try { map["textDirection"] as? String } catch (e: Throwable) { println("Error: ${e.message} - textDirection"); null }
    val textDirection: String? = rawTextDirection
    // Only "Ltr" and "Rtl" survive conversion below; any other direction string resolves here
    // without error and then becomes null.
    val textDirectionStr: String? = if (textDirection != null && textDirection.startsWith("{") && textDirection.endsWith("}")) {
        val inner = textDirection.substring(1, textDirection.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawTextDirection
    }
    val rawTextDirectionStr = if (textDirectionStr != null) VariableResolver.interpolate(textDirectionStr, map, "textDirection".startsWith("gradient")) else null

    // --- LINE HEIGHT ---
    val rawLineHeight = try { map["lineHeight"] } catch (e: Throwable) { println("Error: ${e.message} - lineHeight"); null }
    var lineHeightValue: Float? = null
    if (rawLineHeight is String && rawLineHeight.startsWith("{") && rawLineHeight.endsWith("}")) {
        val inner = rawLineHeight.substring(1, rawLineHeight.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        lineHeightValue = when (evaluated) {
            is Number -> evaluated.toFloat()
            is Float -> evaluated
            else -> null
        }
    } else if (rawLineHeight is Number) {
        // Line height is an absolute sp value, so 20 becomes 20.sp rather than a multiple of the
        // font size.
        lineHeightValue = rawLineHeight.toFloat()
    } else if (rawLineHeight is Float) {
        lineHeightValue = rawLineHeight
    }
    lineHeightValue = if (lineHeightValue != null) VariableResolver.interpolate(lineHeightValue, map, "lineHeight".startsWith("gradient")) else null

    // --- FONT FAMILY ---
    val rawFontFamily = try { map["fontFamily"] as? String } catch (e: Throwable) { println("Error: ${e.message} - fontFamily"); null }
    val fontFamily: String? = rawFontFamily
    val fontFamilyStr: String? = if (fontFamily != null && fontFamily.startsWith("{") && fontFamily.endsWith("}")) {
        val inner = fontFamily.substring(1, fontFamily.length - 1)
        val evaluated: Any? = if (inner.contains("#")) {
            VariableResolver.resolveRawVariable(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(inner, map["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String
    } else {
        rawFontFamily
    }
    // The family stays a String after interpolation and is passed to TextStyle without any
    // parsing.
    val fontFamilyStr2 = if (fontFamilyStr != null) VariableResolver.interpolate(fontFamilyStr, map, "fontFamily".startsWith("gradient")) else null

    // to Compose types
    val textColor = if (color != null) ColorParser.parseColorOrFallback(color, isDarkMode) else null
    val textSize = if (fontSizeValue != null) fontSizeValue.sp else null
    // parseFontWeight, parseFontStyle, parseTextDecoration and parseAlignment are called even when
    // their input is null, so what they return for null becomes the style's value.
    val textFontWeight = parseFontWeight(rawFontWeightStr)
    val textFontStyle = parseFontStyle(rawFontStyleStr)
    // Matching is exact and case-sensitive against the four FontSynthesis names; an unknown string
    // gives null, leaving synthesis unset.
    val textFontSynthesis = when (rawFontSynthesisStr) {
        "Weight" -> FontSynthesis.Weight
        "All" -> FontSynthesis.All
        "None" -> FontSynthesis.None
        "Style" -> FontSynthesis.Style
        else -> null
    }
    val textLetterSpacing = if (letterSpacingValue != null) letterSpacingValue.sp else null
    val textBaselineShift = baselineShiftValue?.let { BaselineShift(it) }
    val textBackground = if (rawBackgroundStr != null) ColorParser.parseColorOrFallback(rawBackgroundStr, isDarkMode) else null
    val textDecorationObj = parseTextDecoration(rawTextDecorationStr)
    // Each shadow number goes through toString and toFloatOrNull, so both 2 and "2" give 2f, while
    // a missing or unparsable entry gives 0f. For example, a map with color "black" and offsetX 2
    // yields offset (2, 0) and blur 0.
    val textShadow: Shadow? = if (rawShadowMap != null) {
        val color = rawShadowMap["color"]?.toString()
        val offsetX = rawShadowMap["offsetX"]?.toString()?.toFloatOrNull() ?: 0f
        val offsetY = rawShadowMap["offsetY"]?.toString()?.toFloatOrNull() ?: 0f
        val blurRadius = rawShadowMap["blurRadius"]?.toString()?.toFloatOrNull() ?: 0f
        // Without a colour no Shadow is built at all, even if offsets and blur radius are present.
        if (color != null) Shadow(
                color = ColorParser.parseColorOrFallback(color, isDarkMode),
                offset = Offset(offsetX, offsetY),
                blurRadius = blurRadius
            ) else null
    } else null
    val textAlignStrFinal = parseAlignment(rawTextAlignStr)
    val textDirFinal = when (rawTextDirectionStr) {
        "Ltr" -> TextDirection.Ltr
        "Rtl" -> TextDirection.Rtl
        else -> null
    }
    val textLineHeight = if (lineHeightValue != null) lineHeightValue.sp else null

    // Arguments are passed by position, so their order alone assigns each value to its TextStyle
    // parameter; adding or reordering a property means keeping this list aligned with that
    // constructor.
    return TextStyle(
        textColor,
        textSize,
        textFontWeight,
        textFontStyle,
        textFontSynthesis,
        textLetterSpacing,
        textBaselineShift,
        textBackground,
        textDecorationObj,
        textShadow,
        textAlignStrFinal,
        textDirFinal,
        textLineHeight,
        fontFamilyStr2
    )
}
