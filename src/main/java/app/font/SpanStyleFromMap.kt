/*
 * Turns a loosely typed map into one u1_2 text style by reading five entries: color, fontSize,
 * fontWeight, fontStyle and textDecoration. Each entry goes through the same steps in order: a
 * guarded lookup, optional resolution of a "{...}" expression against the map's "variables" entry,
 * narrowing to a String (a Float for fontSize), and then TemplateResolver.applyTemplate. Only
 * after all five are settled are they parsed into color, size, weight, style and decoration, with
 * fallbacks where a value is missing. lazyValue stands apart from this and only reads a state
 * holder.
 */
package app.font

import app.color.parseColorOrFallback
import app.expression.ExpressionEvaluator
import i1.o0_2
import j2.u1_2
import j7.g0_2
import m2.m_2
import p0.q1_2
import v2.n_2
import kotlin.reflect.KClass

// parseFontWeight, parseFontStyle and parseTextDecoration are declared elsewhere in this package.

fun lazyValue(state: q1_2<m_2>): m_2 {
    // Reads state.value at call time, so each call sees whatever the holder contains at that
    // moment; nothing is stored by this function.
    return state.value
}

// Builds a span style from the "color", "fontSize", "fontWeight", "fontStyle" and "textDecoration"
// entries of the map. A value written as "{...}" is resolved against the map's "variables" entry.
fun fromMap(map: Map<String, Any?>?, colorFlag: Boolean): u1_2? {
    // A null map yields null instead of a style built from defaults, so callers must handle a
    // missing style themselves.
    if (map == null) {
        return null
    }
    // The lookup is wrapped so that an exception from the map's get is printed with the key name
    // and the entry is then treated as null, letting the other four entries still be read.
    val colorResult = runCatching { map["color"] }
    colorResult.exceptionOrNull()?.let { println("Error: ${it.message} - color") }
    var colorRaw: Any? = colorResult.getOrNull()
    if (colorRaw == null && !map.containsKey("color")) {
        colorRaw = null
    }
    val colorText: String?
    if (colorRaw is String && colorRaw.startsWith("{") && colorRaw.endsWith("}")) {
        // Strips the outer braces, so "{#accent}" becomes "#accent" and "{a + b}" becomes "a + b".
        val expression = colorRaw.substring(1, colorRaw.length - 1)
        val resolved: Any?
        if (expression.contains("#")) {
            resolved = TemplateResolver.resolve(expression, map["variables"] as Map<String, Any?>)
        } else {
            // When "variables" is absent or is not a map, the evaluator gets an empty map rather
            // than null.
            resolved = ExpressionEvaluator.evaluate(expression, map["variables"] as? Map<String?, *> ?: emptyMap())
        }
        val targetClass: KClass<*> = String::class
        // Because targetClass is String, the result is the resolved value when it is a String and
        // null otherwise, so a number or map returned by the resolver leaves colorText null and
        // the default color is used.
        colorText = if (targetClass == Float::class) {
            if (resolved is Number) resolved.toFloat() as String else resolved as? String
        } else if (targetClass == Double::class) {
            if (resolved is Number) resolved.toDouble() as String else resolved as? String
        } else if (targetClass == Int::class) {
            if (resolved is Number) resolved.toInt() as String else resolved as? String
        } else if (targetClass == Long::class) {
            if (resolved is Number) resolved.toLong() as String else resolved as? String
        } else resolved as? String
    } else {
        val targetClass: KClass<*> = String::class
        // An unbraced value is narrowed the same way: a String passes through unchanged and
        // anything else, such as a numeric color, becomes null.
        colorText = if (targetClass == Float::class) {
            if (colorRaw is Number) colorRaw.toFloat() as String else colorRaw as? String
        } else if (targetClass == Double::class) {
            if (colorRaw is Number) colorRaw.toDouble() as String else colorRaw as? String
        } else if (targetClass == Int::class) {
            if (colorRaw is Number) colorRaw.toInt() as String else colorRaw as? String
        } else if (targetClass == Long::class) {
            if (colorRaw is Number) colorRaw.toLong() as String else colorRaw as? String
        } else colorRaw as? String
    }
    // applyTemplate runs on the text after expression resolution, so a resolved value is still
    // templated against the whole map; its third argument, "color".startsWith("gradient"),
    // evaluates to false, as it does for every key in this function.
    val color = colorText?.let {
        TemplateResolver.applyTemplate(it, map, "color".startsWith("gradient"))
    }
    // A failing fontSize lookup prints "Error: <message> - fontSize" and leaves the size unset.
    val fontSizeResult = runCatching { map["fontSize"] }
    fontSizeResult.exceptionOrNull()?.let { println("Error: ${it.message} - fontSize") }
    var fontSizeRaw: Any? = fontSizeResult.getOrNull()
    if (fontSizeRaw == null && !map.containsKey("fontSize")) {
        fontSizeRaw = null
    }
    val fontSizeValue: Float?
    if (fontSizeRaw is String && fontSizeRaw.startsWith("{") && fontSizeRaw.endsWith("}")) {
        val expression = fontSizeRaw.substring(1, fontSizeRaw.length - 1)
        val resolved: Any?
        if (expression.contains("#")) {
            resolved = TemplateResolver.resolve(expression, map["variables"] as Map<String, Any?>)
        } else {
            resolved = ExpressionEvaluator.evaluate(expression, map["variables"] as? Map<String?, *> ?: emptyMap())
        }
        val targetClass: KClass<*> = Float::class
        // Here targetClass is Float, so any Number is converted with toFloat: Int 14 becomes 14.0f
        // and Double 14.5 becomes 14.5f. A String result such as "14" is not parsed and gives
        // null.
        fontSizeValue = if (targetClass == Float::class) {
            if (resolved is Number) resolved.toFloat() else resolved as? Float
        } else if (targetClass == Double::class) {
            if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
        } else if (targetClass == Int::class) {
            if (resolved is Number) resolved.toInt() as Float else resolved as? Float
        } else if (targetClass == Long::class) {
            if (resolved is Number) resolved.toLong() as Float else resolved as? Float
        } else resolved as? Float
    } else {
        val targetClass: KClass<*> = Float::class
        // The same conversion applies to a plain entry, so a fontSize of 16 yields 16.0f while the
        // text "16" yields null and the fallback size.
        fontSizeValue = if (targetClass == Float::class) {
            if (fontSizeRaw is Number) fontSizeRaw.toFloat() else fontSizeRaw as? Float
        } else if (targetClass == Double::class) {
            if (fontSizeRaw is Number) fontSizeRaw.toDouble() as Float else fontSizeRaw as? Float
        } else if (targetClass == Int::class) {
            if (fontSizeRaw is Number) fontSizeRaw.toInt() as Float else fontSizeRaw as? Float
        } else if (targetClass == Long::class) {
            if (fontSizeRaw is Number) fontSizeRaw.toLong() as Float else fontSizeRaw as? Float
        } else fontSizeRaw as? Float
    }
    // applyTemplate is called here with a Float rather than a String.
    val fontSize = fontSizeValue?.let {
        TemplateResolver.applyTemplate(it, map, "fontSize".startsWith("gradient"))
    }
    // fontWeight, fontStyle and textDecoration follow the color steps exactly: guarded lookup,
    // brace resolution, String narrowing, then applyTemplate.
    val fontWeightResult = runCatching { map["fontWeight"] }
    fontWeightResult.exceptionOrNull()?.let { println("Error: ${it.message} - fontWeight") }
    var fontWeightRaw: Any? = fontWeightResult.getOrNull()
    if (fontWeightRaw == null && !map.containsKey("fontWeight")) {
        fontWeightRaw = null
    }
    val fontWeightText: String?
    if (fontWeightRaw is String && fontWeightRaw.startsWith("{") && fontWeightRaw.endsWith("}")) {
        val expression = fontWeightRaw.substring(1, fontWeightRaw.length - 1)
        val resolved: Any?
        if (expression.contains("#")) {
            resolved = TemplateResolver.resolve(expression, map["variables"] as Map<String, Any?>)
        } else {
            resolved = ExpressionEvaluator.evaluate(expression, map["variables"] as? Map<String?, *> ?: emptyMap())
        }
        val targetClass: KClass<*> = String::class
        // Only a String result survives, so an evaluated weight of 700 becomes null before it
        // reaches parseFontWeight.
        fontWeightText = if (targetClass == Float::class) {
            if (resolved is Number) resolved.toFloat() as String else resolved as? String
        } else if (targetClass == Double::class) {
            if (resolved is Number) resolved.toDouble() as String else resolved as? String
        } else if (targetClass == Int::class) {
            if (resolved is Number) resolved.toInt() as String else resolved as? String
        } else if (targetClass == Long::class) {
            if (resolved is Number) resolved.toLong() as String else resolved as? String
        } else resolved as? String
    } else {
        val targetClass: KClass<*> = String::class
        fontWeightText = if (targetClass == Float::class) {
            // Likewise a plain numeric fontWeight entry such as 700 becomes null here rather than
            // being turned into text.
            if (fontWeightRaw is Number) fontWeightRaw.toFloat() as String else fontWeightRaw as? String
        } else if (targetClass == Double::class) {
            if (fontWeightRaw is Number) fontWeightRaw.toDouble() as String else fontWeightRaw as? String
        } else if (targetClass == Int::class) {
            if (fontWeightRaw is Number) fontWeightRaw.toInt() as String else fontWeightRaw as? String
        } else if (targetClass == Long::class) {
            if (fontWeightRaw is Number) fontWeightRaw.toLong() as String else fontWeightRaw as? String
        } else fontWeightRaw as? String
    }
    // fontWeight may still be null after this step and is passed to parseFontWeight as it is.
    val fontWeight = fontWeightText?.let {
        TemplateResolver.applyTemplate(it, map, "fontWeight".startsWith("gradient"))
    }
    // fontStyle has its own runCatching, so a failing lookup for it is reported separately and
    // does not affect the weight already read.
    val fontStyleResult = runCatching { map["fontStyle"] }
    fontStyleResult.exceptionOrNull()?.let { println("Error: ${it.message} - fontStyle") }
    var fontStyleRaw: Any? = fontStyleResult.getOrNull()
    if (fontStyleRaw == null && !map.containsKey("fontStyle")) {
        fontStyleRaw = null
    }
    val fontStyleText: String?
    if (fontStyleRaw is String && fontStyleRaw.startsWith("{") && fontStyleRaw.endsWith("}")) {
        val expression = fontStyleRaw.substring(1, fontStyleRaw.length - 1)
        val resolved: Any?
        if (expression.contains("#")) {
            resolved = TemplateResolver.resolve(expression, map["variables"] as Map<String, Any?>)
        } else {
            resolved = ExpressionEvaluator.evaluate(expression, map["variables"] as? Map<String?, *> ?: emptyMap())
        }
        val targetClass: KClass<*> = String::class
        fontStyleText = if (targetClass == Float::class) {
            if (resolved is Number) resolved.toFloat() as String else resolved as? String
        } else if (targetClass == Double::class) {
            if (resolved is Number) resolved.toDouble() as String else resolved as? String
        } else if (targetClass == Int::class) {
            if (resolved is Number) resolved.toInt() as String else resolved as? String
        } else if (targetClass == Long::class) {
            if (resolved is Number) resolved.toLong() as String else resolved as? String
        } else resolved as? String
    } else {
        val targetClass: KClass<*> = String::class
        // A plain fontStyle such as "italic" passes through; a Boolean or Number becomes null.
        fontStyleText = if (targetClass == Float::class) {
            if (fontStyleRaw is Number) fontStyleRaw.toFloat() as String else fontStyleRaw as? String
        } else if (targetClass == Double::class) {
            if (fontStyleRaw is Number) fontStyleRaw.toDouble() as String else fontStyleRaw as? String
        } else if (targetClass == Int::class) {
            if (fontStyleRaw is Number) fontStyleRaw.toInt() as String else fontStyleRaw as? String
        } else if (targetClass == Long::class) {
            if (fontStyleRaw is Number) fontStyleRaw.toLong() as String else fontStyleRaw as? String
        } else fontStyleRaw as? String
    }
    val fontStyle = fontStyleText?.let {
        TemplateResolver.applyTemplate(it, map, "fontStyle".startsWith("gradient"))
    }
    val textDecorationResult = runCatching { map["textDecoration"] }
    textDecorationResult.exceptionOrNull()?.let { println("Error: ${it.message} - textDecoration") }
    var textDecorationRaw: Any? = textDecorationResult.getOrNull()
    if (textDecorationRaw == null && !map.containsKey("textDecoration")) {
        textDecorationRaw = null
    }
    val textDecorationText: String?
    if (textDecorationRaw is String && textDecorationRaw.startsWith("{") && textDecorationRaw.endsWith("}")) {
        val expression = textDecorationRaw.substring(1, textDecorationRaw.length - 1)
        val resolved: Any?
        if (expression.contains("#")) {
            resolved = TemplateResolver.resolve(expression, map["variables"] as Map<String, Any?>)
        } else {
            resolved = ExpressionEvaluator.evaluate(expression, map["variables"] as? Map<String?, *> ?: emptyMap())
        }
        // The decoration text is null whenever the resolved value is not a String.
        val targetClass: KClass<*> = String::class
        textDecorationText = if (targetClass == Float::class) {
            if (resolved is Number) resolved.toFloat() as String else resolved as? String
        } else if (targetClass == Double::class) {
            if (resolved is Number) resolved.toDouble() as String else resolved as? String
        } else if (targetClass == Int::class) {
            if (resolved is Number) resolved.toInt() as String else resolved as? String
        } else if (targetClass == Long::class) {
            if (resolved is Number) resolved.toLong() as String else resolved as? String
        } else resolved as? String
    } else {
        val targetClass: KClass<*> = String::class
        textDecorationText = if (targetClass == Float::class) {
            if (textDecorationRaw is Number) textDecorationRaw.toFloat() as String else textDecorationRaw as? String
        } else if (targetClass == Double::class) {
            if (textDecorationRaw is Number) textDecorationRaw.toDouble() as String else textDecorationRaw as? String
        } else if (targetClass == Int::class) {
            if (textDecorationRaw is Number) textDecorationRaw.toInt() as String else textDecorationRaw as? String
        } else if (targetClass == Long::class) {
            if (textDecorationRaw is Number) textDecorationRaw.toLong() as String else textDecorationRaw as? String
        } else textDecorationRaw as? String
    }
    // All five values are settled before any parsing starts, so the parsing below works only on
    // these locals.
    val textDecoration = textDecorationText?.let {
        TemplateResolver.applyTemplate(it, map, "textDecoration".startsWith("gradient"))
    }
    // Color text is parsed with colorFlag passed through; when no usable color text exists, o0_2.h
    // is used and parseColorOrFallback is not called.
    val textColor = if (color != null) parseColorOrFallback(color, colorFlag) else o0_2.h
    // A present size goes through g0_2.e together with the fixed constant; a missing or
    // unconvertible size uses n_2.c.
    val textSize = if (fontSize != null) g0_2.e(4294967296L, fontSize) else n_2.c
    // Weight, style and decoration are parsed even when null, so those parsers receive null for an
    // absent entry and decide the result themselves.
    val weight = parseFontWeight(fontWeight)
    val style = parseFontStyle(fontStyle)
    val decoration = parseTextDecoration(textDecoration)
    // The five parsed values are passed by name into one u1_2, so each property gets its own value
    // regardless of the order the entries were read.
    return u1_2(color = textColor, fontSize = textSize, fontWeight = weight, fontStyle = style, textDecoration = decoration)
}
