/*
 * Builds a Compose Brush from a loosely typed property map and paints it as the background of a
 * modifier. Each property (colors, type, start and end points, center, radius) goes through the
 * same steps. It is read from the map with any error logged, and a default is filled in only when
 * the key is absent. A "{...}" string is evaluated against the "variables" map, the result is
 * converted to the target type with a fallback, and it then passes through applyPropertyOverride
 * under the property's own key and "gradient". The gradient type then picks which resolved values
 * reach the Brush factory, and the brush is set as background on the modifier from
 * componentModifier before that modifier goes to g0.a.
 */
package app.font

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import expressions.ExpressionEvaluator
import kotlin.reflect.KClass

/**
 * Must be called from a composable context. combination holds the raw properties plus an optional
 * "variables" map used by expressions, and baseModifier is handed to componentModifier together
 * with that map. Nothing is returned; the only output is the call to g0.a at the end. All eight
 * properties are resolved in a fixed order on every call, even those the chosen gradient type
 * ignores.
 */
@Composable
public fun createGradientBrush(combination: LinkedHashMap<String, Any?>, baseModifier: Modifier) {
    // Every property may be given as "{expression}", which is resolved against the "variables" entry.
    val colorsResult = runCatching { combination["colors"] }
    // The lookup is wrapped in runCatching, so a failing read is printed with the property name
    // instead of aborting composition.
    colorsResult.exceptionOrNull()?.let { println("Error: ${it.message} - colors") }
    // After a failure getOrNull gives null, so the key check below treats a failed read of an
    // existing key like an explicit null and applies no default.
    var colorsRaw = colorsResult.getOrNull()
    // The default is applied only when the key is absent, so a key present with an explicit null
    // stays null. For colors both cases end as null, which later selects the two default colors.
    if (colorsRaw == null && !combination.containsKey("colors")) {
        colorsRaw = null
    }
    // A value counts as an expression only when it is a String that both starts with "{" and ends
    // with "}". A plain color string such as "#FF0000" is not evaluated here and goes to the
    // literal branch instead.
    val colorsValue: List<String>? = if (colorsRaw is String && colorsRaw.startsWith("{") && colorsRaw.endsWith("}")) {
        // Drops the first and last character, so "{x + 1}" yields the expression "x + 1".
        val expression = colorsRaw.substring(1, colorsRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            // Expressions containing "#" go to resolveVariable. As in the evaluator branch below, a
            // missing or non-map "variables" entry falls back to an empty map.
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            // Expressions without "#" go to ExpressionEvaluator.evaluate with the same variables
            // map. Its result may be of any type, and the conversion below narrows it.
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // targetType is fixed to List::class, so none of the numeric branches match and the else
        // branch decides. A resolved List is kept, while anything else, such as a single string,
        // becomes null, and the default colors are used later.
        val targetType: KClass<*> = List::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() as List<String> else resolved as? List<String>
            Double::class -> if (resolved is Number) resolved.toDouble() as List<String> else resolved as? List<String>
            Int::class -> if (resolved is Number) resolved.toInt() as List<String> else resolved as? List<String>
            Long::class -> if (resolved is Number) resolved.toLong() as List<String> else resolved as? List<String>
            else -> resolved as? List<String>
        }
    } else {
        // A value that is not an expression is converted the same way: a literal list passes
        // through, and a plain string such as "#FF0000" is not a List, so it becomes null.
        val targetType: KClass<*> = List::class
        when (targetType) {
            Float::class -> if (colorsRaw is Number) colorsRaw.toFloat() as List<String> else colorsRaw as? List<String>
            Double::class -> if (colorsRaw is Number) colorsRaw.toDouble() as List<String> else colorsRaw as? List<String>
            Int::class -> if (colorsRaw is Number) colorsRaw.toInt() as List<String> else colorsRaw as? List<String>
            Long::class -> if (colorsRaw is Number) colorsRaw.toLong() as List<String> else colorsRaw as? List<String>
            else -> colorsRaw as? List<String>
        }
    }
    // Only a non-null list goes through applyPropertyOverride. When colorsValue is null the
    // override step is skipped and colors stays null.
    val colors = colorsValue?.let { applyPropertyOverride(it, combination, listOf("colors", "gradient")) }

    val typeResult = runCatching { combination["type"] }
    typeResult.exceptionOrNull()?.let { println("Error: ${it.message} - type") }
    var typeRaw = typeResult.getOrNull()
    if (typeRaw == null && !combination.containsKey("type")) {
        // The same name is also the fallback further down when the value is present but not a
        // String. For example, a number 2 fails as? String and gives "Vertical".
        typeRaw = "Vertical"
    }
    val typeValue: String = if (typeRaw is String && typeRaw.startsWith("{") && typeRaw.endsWith("}")) {
        val expression = typeRaw.substring(1, typeRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // With targetType fixed to String::class only the else branch is reached, so a resolved
        // number is not turned into text and ends as "Vertical".
        val targetType: KClass<*> = String::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() as String else resolved as? String
            Double::class -> if (resolved is Number) resolved.toDouble() as String else resolved as? String
            Int::class -> if (resolved is Number) resolved.toInt() as String else resolved as? String
            Long::class -> if (resolved is Number) resolved.toLong() as String else resolved as? String
            else -> resolved as? String
        } ?: "Vertical"
    } else {
        val targetType: KClass<*> = String::class
        when (targetType) {
            Float::class -> if (typeRaw is Number) typeRaw.toFloat() as String else typeRaw as? String
            Double::class -> if (typeRaw is Number) typeRaw.toDouble() as String else typeRaw as? String
            Int::class -> if (typeRaw is Number) typeRaw.toInt() as String else typeRaw as? String
            Long::class -> if (typeRaw is Number) typeRaw.toLong() as String else typeRaw as? String
            else -> typeRaw as? String
        } ?: "Vertical"
    }
    // Unlike colors, the type is always passed through applyPropertyOverride, under "type" and
    // "gradient", and the brush selection matches on its result.
    val gradientType = applyPropertyOverride(typeValue, combination, listOf("type", "gradient"))

    val startXResult = runCatching { combination["startX"] }
    startXResult.exceptionOrNull()?.let { println("Error: ${it.message} - startX") }
    var startXRaw = startXResult.getOrNull()
    if (startXRaw == null && !combination.containsKey("startX")) {
        // An absent start coordinate defaults to 0, the left or top edge of the drawing area.
        startXRaw = 0.0f
    }
    val startXValue: Float = if (startXRaw is String && startXRaw.startsWith("{") && startXRaw.endsWith("}")) {
        val expression = startXRaw.substring(1, startXRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // targetType is fixed to Float::class, so only the first branch runs. Any Number is
        // converted with toFloat, so an Int 12 or a Double 0.25 become 12.0f and 0.25f. Anything
        // else, including a numeric string like "12", fails as? Float and falls back to 0.0f.
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: 0.0f
    } else {
        // Literal values follow the same rule: 5L becomes 5.0f, and an explicit null entry becomes
        // 0.0f.
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (startXRaw is Number) startXRaw.toFloat() else startXRaw as? Float
            Double::class -> if (startXRaw is Number) startXRaw.toDouble() as Float else startXRaw as? Float
            Int::class -> if (startXRaw is Number) startXRaw.toInt() as Float else startXRaw as? Float
            Long::class -> if (startXRaw is Number) startXRaw.toLong() as Float else startXRaw as? Float
            else -> startXRaw as? Float
        } ?: 0.0f
    }
    val startX = applyPropertyOverride(startXValue, combination, listOf("startX", "gradient"))

    val startYResult = runCatching { combination["startY"] }
    startYResult.exceptionOrNull()?.let { println("Error: ${it.message} - startY") }
    var startYRaw = startYResult.getOrNull()
    if (startYRaw == null && !combination.containsKey("startY")) {
        startYRaw = 0.0f
    }
    // startY is resolved exactly like startX; with "Horizontal" it is computed but not used.
    val startYValue: Float = if (startYRaw is String && startYRaw.startsWith("{") && startYRaw.endsWith("}")) {
        val expression = startYRaw.substring(1, startYRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: 0.0f
    } else {
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (startYRaw is Number) startYRaw.toFloat() else startYRaw as? Float
            Double::class -> if (startYRaw is Number) startYRaw.toDouble() as Float else startYRaw as? Float
            Int::class -> if (startYRaw is Number) startYRaw.toInt() as Float else startYRaw as? Float
            Long::class -> if (startYRaw is Number) startYRaw.toLong() as Float else startYRaw as? Float
            else -> startYRaw as? Float
        } ?: 0.0f
    }
    // Only "Linear" and "Vertical" read startY.
    val startY = applyPropertyOverride(startYValue, combination, listOf("startY", "gradient"))

    val endXResult = runCatching { combination["endX"] }
    endXResult.exceptionOrNull()?.let { println("Error: ${it.message} - endX") }
    var endXRaw = endXResult.getOrNull()
    if (endXRaw == null && !combination.containsKey("endX")) {
        endXRaw = Float.POSITIVE_INFINITY
    }
    val endXValue: Float = if (endXRaw is String && endXRaw.startsWith("{") && endXRaw.endsWith("}")) {
        val expression = endXRaw.substring(1, endXRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // A present endX that is null or not numeric resolves to 0.0f in both branches, while an
        // absent key gives infinity.
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: 0.0f
    } else {
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (endXRaw is Number) endXRaw.toFloat() else endXRaw as? Float
            Double::class -> if (endXRaw is Number) endXRaw.toDouble() as Float else endXRaw as? Float
            Int::class -> if (endXRaw is Number) endXRaw.toInt() as Float else endXRaw as? Float
            Long::class -> if (endXRaw is Number) endXRaw.toLong() as Float else endXRaw as? Float
            else -> endXRaw as? Float
        } ?: 0.0f
    }
    val endX = applyPropertyOverride(endXValue, combination, listOf("endX", "gradient"))

    val endYResult = runCatching { combination["endY"] }
    endYResult.exceptionOrNull()?.let { println("Error: ${it.message} - endY") }
    var endYRaw = endYResult.getOrNull()
    if (endYRaw == null && !combination.containsKey("endY")) {
        // Float.POSITIVE_INFINITY is the Compose convention for the far edge of the drawing area.
        // With the other defaults, "Linear" runs from the top-left to the bottom-right corner,
        // "Horizontal" spans the full width and "Vertical" the full height.
        endYRaw = Float.POSITIVE_INFINITY
    }
    val endYValue: Float = if (endYRaw is String && endYRaw.startsWith("{") && endYRaw.endsWith("}")) {
        val expression = endYRaw.substring(1, endYRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        // For endY, a present entry that is null or not numeric falls back to infinity, the same
        // value an absent key gets.
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: Float.POSITIVE_INFINITY
    } else {
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (endYRaw is Number) endYRaw.toFloat() else endYRaw as? Float
            Double::class -> if (endYRaw is Number) endYRaw.toDouble() as Float else endYRaw as? Float
            Int::class -> if (endYRaw is Number) endYRaw.toInt() as Float else endYRaw as? Float
            Long::class -> if (endYRaw is Number) endYRaw.toLong() as Float else endYRaw as? Float
            else -> endYRaw as? Float
        } ?: Float.POSITIVE_INFINITY
    }
    val endY = applyPropertyOverride(endYValue, combination, listOf("endY", "gradient"))

    val centerXResult = runCatching { combination["centerX"] }
    centerXResult.exceptionOrNull()?.let { println("Error: ${it.message} - centerX") }
    var centerXRaw = centerXResult.getOrNull()
    if (centerXRaw == null && !combination.containsKey("centerX")) {
        // The center defaults are unspecified, so Compose centers the gradient in the drawing
        // area.
        centerXRaw = Offset.Unspecified.x
    }
    // The 0.5f fallback applies to a present center entry that is null or not numeric. Compose
    // reads the center as a pixel offset, so this places it 0.5 px from the left or top edge.
    val centerXValue: Float = if (centerXRaw is String && centerXRaw.startsWith("{") && centerXRaw.endsWith("}")) {
        val expression = centerXRaw.substring(1, centerXRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: 0.5f
    } else {
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (centerXRaw is Number) centerXRaw.toFloat() else centerXRaw as? Float
            Double::class -> if (centerXRaw is Number) centerXRaw.toDouble() as Float else centerXRaw as? Float
            Int::class -> if (centerXRaw is Number) centerXRaw.toInt() as Float else centerXRaw as? Float
            Long::class -> if (centerXRaw is Number) centerXRaw.toLong() as Float else centerXRaw as? Float
            else -> centerXRaw as? Float
        } ?: 0.5f
    }
    // Only "Radial" and "Sweep" read the center values.
    val centerX = applyPropertyOverride(centerXValue, combination, listOf("centerX", "gradient"))

    val centerYResult = runCatching { combination["centerY"] }
    centerYResult.exceptionOrNull()?.let { println("Error: ${it.message} - centerY") }
    var centerYRaw = centerYResult.getOrNull()
    if (centerYRaw == null && !combination.containsKey("centerY")) {
        centerYRaw = Offset.Unspecified.y
    }
    val centerYValue: Float = if (centerYRaw is String && centerYRaw.startsWith("{") && centerYRaw.endsWith("}")) {
        val expression = centerYRaw.substring(1, centerYRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: 0.5f
    } else {
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (centerYRaw is Number) centerYRaw.toFloat() else centerYRaw as? Float
            Double::class -> if (centerYRaw is Number) centerYRaw.toDouble() as Float else centerYRaw as? Float
            Int::class -> if (centerYRaw is Number) centerYRaw.toInt() as Float else centerYRaw as? Float
            Long::class -> if (centerYRaw is Number) centerYRaw.toLong() as Float else centerYRaw as? Float
            else -> centerYRaw as? Float
        } ?: 0.5f
    }
    val centerY = applyPropertyOverride(centerYValue, combination, listOf("centerY", "gradient"))

    val radiusResult = runCatching { combination["radius"] }
    radiusResult.exceptionOrNull()?.let { println("Error: ${it.message} - radius") }
    var radiusRaw = radiusResult.getOrNull()
    if (radiusRaw == null && !combination.containsKey("radius")) {
        // An absent radius defaults to 100 pixels, and a present entry that is null or not numeric
        // also gives 100.0f below.
        radiusRaw = 100.0f
    }
    val radiusValue: Float = if (radiusRaw is String && radiusRaw.startsWith("{") && radiusRaw.endsWith("}")) {
        val expression = radiusRaw.substring(1, radiusRaw.length - 1)
        val resolved = if (expression.contains("#")) {
            resolveVariable(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            ExpressionEvaluator.evaluate(expression, combination["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? Float
            Double::class -> if (resolved is Number) resolved.toDouble() as Float else resolved as? Float
            Int::class -> if (resolved is Number) resolved.toInt() as Float else resolved as? Float
            Long::class -> if (resolved is Number) resolved.toLong() as Float else resolved as? Float
            else -> resolved as? Float
        } ?: 100.0f
    } else {
        // Radius uses the same Number-to-Float conversion, so an Int 50 becomes 50.0f.
        val targetType: KClass<*> = Float::class
        when (targetType) {
            Float::class -> if (radiusRaw is Number) radiusRaw.toFloat() else radiusRaw as? Float
            Double::class -> if (radiusRaw is Number) radiusRaw.toDouble() as Float else radiusRaw as? Float
            Int::class -> if (radiusRaw is Number) radiusRaw.toInt() as Float else radiusRaw as? Float
            Long::class -> if (radiusRaw is Number) radiusRaw.toLong() as Float else radiusRaw as? Float
            else -> radiusRaw as? Float
        } ?: 100.0f
    }
    // Radius is read only by the "Radial" branch; "Sweep" has no radius.
    val radius = applyPropertyOverride(radiusValue, combination, listOf("radius", "gradient"))

    // componentModifier receives baseModifier and the same combination map, and the brush
    // background is appended to its result at the end. Compose gradient shaders reject fewer than
    // two colors, which is why a single parsed color is doubled further down.
    val modifier = componentModifier(baseModifier, combination)
    // Unparseable color strings are skipped; without a "colors" entry two default colors are used.
    val brushColors: List<Color> = colors?.mapNotNull { parseColor(it) }?.let { if (it.size == 1) it + it else it }?.takeIf { it.isNotEmpty() } ?: listOf(
        Color.c(),
        Color.e()
    )

    // Matching is exact and case-sensitive, so "linear" or an unknown name falls to the else
    // branch. That branch draws a full-height vertical gradient and ignores startY and endY.
    // "Linear" uses start and end, "Horizontal" uses only the X values, "Vertical" uses only the Y
    // values, and "Radial" and "Sweep" use the center. If every color string fails to parse,
    // the default colors are used, and a single parsed color is repeated.
    val brush: Brush = when (gradientType) {
        "Linear" -> Brush.linearGradient(
            colors = brushColors,
            start = Offset(x = startX, y = startY),
            end = Offset(x = endX, y = endY),
        )

        "Radial" -> Brush.radialGradient(
            colors = brushColors,
            center = Offset(x = centerX, y = centerY),
            radius = radius
        )

        "Sweep" -> Brush.sweepGradient(
            colors = brushColors,
            center = Offset(x = centerX, y = centerY)
        )

        "Horizontal" -> Brush.horizontalGradient(
            colors = brushColors,
            startX = startX,
            endX = endX
        )

        "Vertical" -> Brush.verticalGradient(
            colors = brushColors,
            startY = startY,
            endY = endY
        )

        else -> Brush.verticalGradient(colors = brushColors)
    }

    // The background is chained after the modifier from componentModifier. Any size, padding or
    // clip in that chain therefore decides the area the brush fills.
    g0.a(
        modifier
            .background(brush)
    )
}
