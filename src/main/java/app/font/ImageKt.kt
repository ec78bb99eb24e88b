/*
 * Renders an image node described by a property map, using Coil's AsyncImage inside Compose.
 * renderImage reads src, contentDescription, contentScale and an optional tint map through
 * resolveString and resolveMap, which replace brace-wrapped placeholders with values computed from
 * the map's "variables" entry, and then passes each result through TemplateResolver.resolve. The
 * tint map becomes a BlendModeColorFilter built from a parsed color or the ambient content color.
 * BrushParser supplies the dark-theme flag and the final modifier, and blendModeToInt turns
 * blend-mode names into Compose BlendMode values.
 */
package app.font

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import color.ColorParser
import expression.ExpressionEvaluator

@Composable
fun renderImage(pro: LinkedHashMap<String, Any?>, modifier: Modifier) {
    val src = resolveString(pro, "src")
    // The third argument to resolve is "src".startsWith("gradient"), which is false; each property
    // below follows the same pattern with its own key.
    val compiledSrc: String? = src?.let { raw ->
        TemplateResolver.resolve(raw, pro, "src".startsWith("gradient"))
    }

    val contentDescription = resolveString(pro, "contentDescription")
    val compiledContentDescription: String? = contentDescription?.let { raw ->
        TemplateResolver.resolve(raw, pro, "contentDescription".startsWith("gradient"))
    }

    val contentDesc = resolveString(pro, "contentScale", default = "Fit")
    val compiledContentDesc: String =
        TemplateResolver.resolve(contentDesc ?: "Fit", pro, "contentScale".startsWith("gradient"))
    // Matching is exact and case-sensitive, so an unknown or misspelled name such as "fit"
    // silently falls back to Fit.
    val contentScale = when (compiledContentDesc) {
        "Inside" -> ContentScale.Inside
        "Fit" -> ContentScale.Fit
        "Crop" -> ContentScale.Crop
        "FillBounds" -> ContentScale.FillBounds
        "FillWidth" -> ContentScale.FillWidth
        "FillHeight" -> ContentScale.FillHeight
        "None" -> ContentScale.None
        else -> {
            ContentScale.Fit
        }
    }

    val darkTheme = BrushParser.isDarkTheme()

    val tintProp = resolveMap(pro, "tint")
    val compiledTintProp = tintProp?.let { raw -> TemplateResolver.resolve(raw, pro, "tint".startsWith("gradient")) }

    val colorFilter = compiledTintProp?.let { t ->
        val tintColorStr = resolveString(t, "color")
        val compiledTintColor = tintColorStr?.let { raw ->
            TemplateResolver.resolve(raw, t, "color".startsWith("gradient"))
        }
        val blendModeStr = resolveString(t, "blendMode", default = "SrcIn")
        val compiledBlendModeStr =
            TemplateResolver.resolve(blendModeStr ?: "SrcIn", t, "blendMode".startsWith("gradient"))
        // let is inline, so this composable read stays legal, and it only happens when a tint map
        // is present.
        val currentColor = LocalContentColor.current

        // The tint color is chosen in order: first the explicit color parsed for the current
        // theme, then the ambient content color if it is specified, and otherwise null, which
        // leaves colorFilter null and the image untinted. For example, tint = {} under a black
        // content color gives black with SrcIn.
        val tintColorInt = if (compiledTintColor != null) {
            ColorParser.parseColorOrFallback(compiledTintColor, darkTheme)
        } else if (currentColor != androidx.compose.ui.graphics.Color.Unspecified) {
            currentColor
        } else null

        tintColorInt?.let { BlendModeColorFilter(it, blendModeToInt(compiledBlendModeStr)) }
    }

    val dataAsAny = compiledSrc
    val finalModifier = BrushParser.buildModifier(modifier, pro)

    val context = LocalContext.current
    // The app-wide singleton loader is used, so this request shares its configuration with other
    // Coil requests made through it.
    val imageLoader = SingletonImageLoader.get(context)
    AsyncImage(
        model = dataAsAny,
        contentDescription = compiledContentDescription,
        imageLoader = imageLoader,
        modifier = finalModifier,
        alignment = Alignment.Center,
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

// Reads a property, falling back to the default only when the key is absent,
// and evaluates "{...}" placeholders against the map's variables.
private fun resolveProperty(
    pro: Map<String, Any?>,
    key: String,
    default: Any?
): Any? {
    // A lookup that throws is logged and then treated like a null value.
    var value: Any? = runCatching { pro[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    // A key that is present with an explicit null is not replaced here, but resolveString still
    // applies its default afterwards. For example, {"contentScale": null} yields "Fit".
    if (value == null && !pro.containsKey(key)) value = default
    return when {
        // Check for placeholder ONLY if it's a string
        value is String && value.startsWith("{") && value.endsWith("}") -> {
            // Handle templates
            val raw = value.substring(1, value.length - 1)
            // For example, "{count}" becomes raw "count". Because it has no '#', it goes to
            // ExpressionEvaluator, whose result may be a non-String.
            resolveTemplate(pro, raw)
        }
        else -> value
    }
}

private fun resolveString(
    pro: Map<String, Any?>,
    key: String,
    default: String? = null
): String? {
    // The safe cast turns non-string results, such as numbers or evaluated expressions, into the
    // default.
    return (resolveProperty(pro, key, default) as? String) ?: default
}

private fun resolveTemplate(pro: Map<String, Any?>, raw: String): Any? {
    @Suppress("UNCHECKED_CAST")
    return if (raw.contains("#")) {
        // Both branches evaluate against the map's "variables" entry. An absent or non-map entry
        // becomes an empty map.
        TemplateResolver.evaluate(raw, pro["variables"] as? Map<String, Any?> ?: emptyMap<String, Any?>())
    } else {
        ExpressionEvaluator.evaluate(raw, pro["variables"] as? Map<*, *> ?: emptyMap<Any?, Any>())
    }
}

private fun resolveMap(pro: Map<String, Any?>, key: String): Map<String, Any?>? {
    @Suppress("UNCHECKED_CAST")
    return resolveProperty(pro, key, null) as? Map<String, Any?>
}

/**
 * Names must match exactly, and any other string falls back to SrcIn, which is also the tint's
 * default mode.
 */
fun blendModeToInt(mode: String): BlendMode {
    return when (mode) {
        "Clear" -> BlendMode.Clear
        "Src" -> BlendMode.Src
        "Dst" -> BlendMode.Dst
        "SrcOver" -> BlendMode.SrcOver
        "DstOver" -> BlendMode.DstOver
        "SrcIn" -> BlendMode.SrcIn
        "DstIn" -> BlendMode.DstIn
        "SrcOut" -> BlendMode.SrcOut
        "DstOut" -> BlendMode.DstOut
        "SrcAtop" -> BlendMode.SrcAtop
        "DstAtop" -> BlendMode.DstAtop
        "Xor" -> BlendMode.Xor
        "Plus" -> BlendMode.Plus
        "Modulate" -> BlendMode.Modulate
        "Screen" -> BlendMode.Screen
        "Overlay" -> BlendMode.Overlay
        "Darken" -> BlendMode.Darken
        "Lighten" -> BlendMode.Lighten
        "ColorDodge" -> BlendMode.ColorDodge
        "ColorBurn" -> BlendMode.ColorBurn
        "HardLight" -> BlendMode.Hardlight
        "Softlight" -> BlendMode.Softlight
        "Difference" -> BlendMode.Difference
        "Exclusion" -> BlendMode.Exclusion
        "Multiply" -> BlendMode.Multiply
        "Hue" -> BlendMode.Hue
        "Saturation" -> BlendMode.Saturation
        "Color" -> BlendMode.Color
        "Luminosity" -> BlendMode.Luminosity
        else -> BlendMode.SrcIn
    }
}
