/*
 * Builds a Compose text element from a loosely typed settings map. RenderText reads each entry
 * through safeGet, resolves it with resolveDynamicValue, and then layers the results. Individual
 * keys override the parsed "textStyle" map, and that map overrides the ambient LocalTextStyle. The
 * font family loads in a LaunchedEffect and reaches the style only through a remembered state, so
 * the first frames can draw before it arrives. Annotated content, when present, replaces the plain
 * "content" string.
 */
package app.font

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import mh.DefaultFontResolver
import mh.FontResolver
import color.ColorParser
import oh.ExpressionEvaluator
import java.util.LinkedHashMap

/**
 * Turns a map of text settings into a styled text composable: each setting is read,
 * resolved against the template variables, parsed, and then the text is drawn.
 */
@Composable
fun RenderText(data: LinkedHashMap<String, Any?>, modifier: Modifier) {
    val isDarkTheme = BrushParser.isDark()

    // --- 1. CONTENT ---
    val content = safeGet(data, "content", "")
    // A missing key and an unresolvable value both end up as the empty string.
    val text = resolveDynamicValue(content, data, "content", "") ?: ""

    // --- 2. MAX LINES ---
    val maxLinesRaw = safeGet(data, "maxLines")
    // Any Number is truncated with toInt, so 2.7 becomes 2; null later means no line limit.
    val maxLines = resolveDynamicValue<Int>(maxLinesRaw, data, "maxLines")

    // --- 3. ANNOTATED STRING ---
    val annotatedRaw = safeGet(data, "annotatedStringContent")
    val annotatedString = resolveDynamicValue<AnnotatedString>(annotatedRaw, data, "annotatedStringContent")

    // `annotated` is a map holding the template content and its items.
    val annotatedMapRaw = safeGet(data, "annotated")
    // This template map is only consulted when annotatedStringContent resolved to null.
    val templateMap = resolveDynamicValue<Map<String, Any?>>(annotatedMapRaw, data, "annotated")

    // Use annotatedStringContent if available, otherwise build it from the 'annotated' template map
    val finalAnnotated = annotatedString ?: templateMap?.let {
        // Template keys resolve against the template map itself, so its expressions use that map's
        // own "variables" entry, not the outer one.
        val tmpl = resolveDynamicValue(safeGet(it, "content", ""), it, "content", "") ?: ""
        val items = resolveDynamicValue<List<*>>(
            safeGet(it, "items", emptyList<Any?>()), it, "items", emptyList<Any?>()
        )
        @Suppress("UNCHECKED_CAST")
        val validItems = items as List<Map<String, Any?>>
        parseTemplate(tmpl, validItems, isDarkTheme)
    }

    // --- 4. TEXT STYLE OBJECT ---
    val textStyleRaw = safeGet(data, "textStyle")
    val textStyleMap = resolveDynamicValue<Map<String, Any?>>(textStyleRaw, data, "textStyle")

    // The resolver is remembered so the same instance survives recompositions.
    val fontResolver = remember<FontResolver> { DefaultFontResolver() }
    // This stays null until the LaunchedEffect below finishes loading a family.
    val fontFamilyState = remember { mutableStateOf<FontFamily?>(null) }

    // The map is reparsed only when its contents or the theme change.
    val parsedTextStyle = remember(textStyleMap, isDarkTheme) {
        textStyleMap?.let { parseTextStyle(it, isDarkTheme) }
    }

    // Fields missing from the parsed style are set to Unspecified or null, so the ambient values
    // for those fields are replaced rather than kept. Font family is not copied here; it goes
    // through the loader instead.
    val baseTextStyle = parsedTextStyle?.let { pts ->
        LocalTextStyle.current.copy(
            color = pts.color ?: Color.Unspecified,
            fontSize = pts.fontSize ?: TextUnit.Unspecified,
            fontWeight = pts.fontWeight,
            fontStyle = pts.fontStyle,
            fontSynthesis = pts.fontSynthesis,
            letterSpacing = pts.letterSpacing ?: TextUnit.Unspecified,
            baselineShift = pts.baselineShift,
            background = pts.background ?: Color.Unspecified,
            textDecoration = pts.textDecoration,
            shadow = pts.shadow,
            textAlign = pts.textAlign ?: TextAlign.Unspecified,
            textDirection = pts.textDirection ?: TextDirection.Unspecified,
            lineHeight = pts.lineHeight ?: TextUnit.Unspecified,
        )
    } ?: LocalTextStyle.current

    // --- 5. INDIVIDUAL PROPERTIES ---
    val colorStr = resolveDynamicValue<String>(safeGet(data, "color"), data, "color")
    // Integer inputs are widened, for example 16 becomes 16f and then 16.sp.
    val fontSizeVal = resolveDynamicValue<Float>(safeGet(data, "fontSize"), data, "fontSize")
    val fontWeightVal = resolveDynamicValue<String>(safeGet(data, "fontWeight"), data, "fontWeight")
    val fontStyleVal = resolveDynamicValue<String>(safeGet(data, "fontStyle"), data, "fontStyle")
    val textAlignVal = resolveDynamicValue<String>(safeGet(data, "textAlign"), data, "textAlign")
    val textDecoVal = resolveDynamicValue<String>(safeGet(data, "textDecoration"), data, "textDecoration")
    // A top-level fontFamily key wins over the family named in textStyle.
    val fontFamilyVal = resolveDynamicValue<String>(safeGet(data, "fontFamily"), data, "fontFamily")
        ?: parsedTextStyle?.fontFamily

    // --- 6. APPLY STYLES ---
    val finalColor = colorStr?.let { ColorParser.parseColorOrFallback(it, isDarkTheme) } ?: baseTextStyle.color
    val finalFontSize = fontSizeVal?.sp ?: baseTextStyle.fontSize
    // When no weight key is given, the weight inherited from baseTextStyle is reused.
    val finalFontWeight = fontWeightVal?.let { parseFontWeight(it) } ?: baseTextStyle.fontWeight

    // Loads the named font family and publishes it through fontFamilyState
    LaunchedEffect(fontFamilyVal, finalFontWeight, parsedTextStyle) {
        // A change to any key cancels the running load and starts a new one.
        fontFamilyState.value = fontResolver.loadFontFamily(fontFamilyVal, finalFontWeight, parsedTextStyle)
    }

    // Unlike color, size and weight, the font style and the decoration pass their possibly null
    // raw strings straight to the parsers, with no fallback to baseTextStyle here.
    val finalFontStyle = parseFontStyle(fontStyleVal)

    val finalFontFamily = lazyValue(fontFamilyState)

    val finalTextDecoration = parseTextDecoration(textDecoVal)
    val finalTextAlign = textAlignVal?.let { parseTextAlignment(it) } ?: baseTextStyle.textAlign

    // Letter spacing and line height always come from baseTextStyle; no individual keys exist for
    // them.
    val mergedStyle = baseTextStyle.copy(
        color = finalColor,
        fontSize = finalFontSize,
        fontWeight = finalFontWeight,
        fontStyle = finalFontStyle,
        fontFamily = finalFontFamily,
        textDecoration = finalTextDecoration,
        textAlign = finalTextAlign,
        letterSpacing = baseTextStyle.letterSpacing,
        lineHeight = baseTextStyle.lineHeight
    )

    // The whole settings map is handed to BrushParser, not just a modifier-specific entry.
    val finalModifier = BrushParser.applyModifier(modifier, data)
    // For a missing key, toString gives the text "null", which falls to Clip unless
    // textOverflowMap has that entry.
    val overflowValue = data["overflow"].toString()
    val overflow = textOverflowMap[overflowValue] ?: TextOverflow.Clip

    if (finalAnnotated != null) {
        // Color, alignment and line height are passed both in style and explicitly, with identical
        // values.
        Text(
            text = finalAnnotated,
            modifier = finalModifier,
            style = mergedStyle,
            color = mergedStyle.color,
            textAlign = mergedStyle.textAlign,
            lineHeight = mergedStyle.lineHeight,
            maxLines = maxLines ?: Int.MAX_VALUE,
            overflow = overflow
        )
    } else {
        Text(
            text = text,
            modifier = finalModifier,
            style = mergedStyle,
            color = mergedStyle.color,
            textAlign = mergedStyle.textAlign,
            lineHeight = mergedStyle.lineHeight,
            overflow = overflow,
            maxLines = maxLines ?: Int.MAX_VALUE
        )
    }
}

/**
 * Reads [key] from [data], logging any failure, and falls back to [default]
 * only when the key is absent.
 */
private fun safeGet(data: Map<String, Any?>, key: String, default: Any? = null): Any? {
    // A map whose get throws is logged and then treated like an absent key.
    val result = runCatching { data[key] }
    result.exceptionOrNull()?.let { println("Error: ${it.message} - $key") }
    val value = result.getOrNull()
    // A key mapped to null returns null, while an absent key returns default. For example,
    // {"content": null} gives null, but {} gives "".
    return if (value == null && !data.containsKey(key)) default else value
}

/**
 * Resolves a raw setting value: "{...}" strings are evaluated against the map's
 * "variables", numbers are converted to the requested numeric type, anything of
 * another type becomes [default], and a present value is passed through [transformValue].
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> resolveDynamicValue(
    raw: Any?,
    data: Map<String, Any?>,
    key: String,
    default: T? = null
): T? {
    // Only a value that both starts and ends with a brace counts as an expression; "{a}b" passes
    // through as a literal.
    val resolved = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val expression = raw.substring(1, raw.length - 1)
        // A '#' selects resolveVariable, otherwise ExpressionEvaluator runs. A "variables" entry
        // that is missing or not a map is replaced by an empty map.
        if ("#" in expression) {
            resolveVariable(expression, data["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, data["variables"] as? Map<String, Any?> ?: emptyMap())
        }
    } else {
        raw
    }
    // The reified T allows numeric coercion: a Double 3.9 requested as Int gives 3. A value of an
    // unrelated type casts to null and falls back to default.
    val value = when (T::class) {
        Float::class -> if (resolved is Number) resolved.toFloat() as T else resolved as? T
        Double::class -> if (resolved is Number) resolved.toDouble() as T else resolved as? T
        Int::class -> if (resolved is Number) resolved.toInt() as T else resolved as? T
        Long::class -> if (resolved is Number) resolved.toLong() as T else resolved as? T
        else -> resolved as? T
    } ?: default
    // The default also goes through transformValue, and keys starting with "gradient" set its
    // flag.
    return value?.let { transformValue(it, data, key.startsWith("gradient")) }
}
