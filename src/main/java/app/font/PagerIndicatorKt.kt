/*
 * Builds a swipeable pager from a JSON-like props map and can draw a row of dots under it that
 * marks the current page. dotsIndicator reads "children" and an optional "indicator" map through
 * resolveValue, renders one page per child, and passes the shared PagerState to drawDotRow. Each
 * dot recomposes when currentPage changes and animates its color and scale toward the active or
 * inactive look.
 */
package app.font

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import color.ColorParser
import oh.ExpressionEvaluator

@Composable
fun dotsIndicator(
    props: LinkedHashMap<String, Any?>,
    modifier: Modifier
) {
    // The page count is fixed by this list, so an empty or missing "children" gives a pager with
    // no pages and no dots.
    val children = props.resolveValue<List<*>>("children", emptyList<Any?>()) as List<*>

    @Suppress("UNCHECKED_CAST")
    val indicator = props.resolveValue<Map<*, *>>("indicator", null) as Map<String, Any?>?

    val pagerState = rememberPagerState { children.size }

    Column(
        modifier = BrushParser.parseModifier(modifier, props),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Page i renders children[i], and the same pagerState drives the dot row, so the
        // highlighted dot follows the page shown.
        HorizontalPager(state = pagerState) { page ->
            RenderComponent(children[page])
        }

        if (indicator != null) {
            val indicatorType = indicator.resolveValue<String>("type", "") as String?

            if (indicatorType == "Dots") {
                val d1 = BrushParser.isDarkTheme()

                val activeDotColor = indicator.resolveValue<String>("activeDotColor", null) as String?

                val inactiveDotColor = indicator.resolveValue<String>("inactiveDotColor", null) as String?

                val dotSize = indicator.resolveValue<Int>("dotSize", 8) as Int

                val spacing = indicator.resolveValue<Int>("spacing", 8) as Int

                // Values pass through resolveValue's number conversion, so a value of 1.5 stored
                // as a Double still becomes the Float 1.5.
                val activeDotScale = indicator.resolveValue<Float>("activeDotScale", 1.3f) as Float

                // Missing color strings fall back to black for the active dot and gray for
                // inactive dots, and the theme flag is passed to the color parser.
                val b5 = if (activeDotColor != null) ColorParser.parseColor(activeDotColor, d1) else Color.Black
                val b6 = if (inactiveDotColor != null) ColorParser.parseColor(inactiveDotColor, d1) else Color.Gray

                drawDotRow(
                    pagerState = pagerState,
                    count = children.size,
                    activeColor = b5,
                    inactiveColor = b6,
                    spacing = spacing.dp,
                    dotSize = dotSize.dp,
                    scale = activeDotScale,
                    modifier = BrushParser.parseModifier(Modifier, indicator)
                )
            }
        }
    }
}

/**
 * Reads [key] from the map, resolves "{...}" templates against the "variables" entry,
 * converts numbers to the requested type and falls back to [default] when the key is absent
 * or the value has another type.
 */
private inline fun <reified T : Any> Map<String, Any?>.resolveValue(
    key: String,
    default: T?
): Any? {
    val result = runCatching { this[key] }
    val error = result.exceptionOrNull()
    if (error != null) {
        println("Error: ${error.message} - $key")
    }
    var value = result.getOrNull()
    // The default replaces the value only when the key is absent. A key that is present with null
    // stays null here and falls back at the typed step below.
    if (value == null && !containsKey(key)) {
        value = default
    }

    // Only a string wrapped in braces is treated as a template. For "{count}" the inner text
    // "count" is evaluated, and a "#" in it sends it to TemplateResolver instead.
    val resolved = if (value is String && value.startsWith("{") && value.endsWith("}")) {
        val expression = value.substring(1, value.length - 1)
        if (expression.contains("#")) {
            @Suppress("UNCHECKED_CAST")
            TemplateResolver.resolveVariable(expression, this["variables"] as Map<String, Any?>)
        } else {
            @Suppress("UNCHECKED_CAST")
            val variables = this["variables"] as? Map<String, Any?>
            ExpressionEvaluator.evaluate(expression, variables ?: emptyMap())
        }
    } else {
        value
    }

    // Numbers are converted to the requested numeric type. For example, 10.0 becomes the Int 10
    // when T is Int, and any other mismatched type becomes null.
    val typed: Any? = when (T::class) {
        Float::class -> if (resolved is Number) resolved.toFloat() else resolved as? T
        Double::class -> if (resolved is Number) resolved.toDouble() else resolved as? T
        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? T
        Long::class -> if (resolved is Number) resolved.toLong() else resolved as? T
        else -> resolved as? T
    }

    val typedOrDefault = typed ?: default
    return if (typedOrDefault != null) {
        // The flag passed here is true only for keys that begin with "gradient".
        TemplateResolver.resolve(typedOrDefault, this, key.startsWith("gradient"))
    } else {
        null
    }
}

@Composable
fun drawDotRow(
    pagerState: PagerState,
    count: Int,
    activeColor: Color,
    inactiveColor: Color,
    spacing: Dp,
    dotSize: Dp,
    scale: Float,
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center
    ) {
        for (i4 in 0 until count) {
            val isActive = pagerState.currentPage == i4
            // A spacer is placed before every dot except the first, so n dots get n-1 gaps.
            if (i4 != 0 && i4 != count) {
                Spacer(modifier = Modifier.size(spacing))
            }
            drawDot(
                size = dotSize,
                isActive = isActive,
                activeColor = activeColor,
                inactiveColor = inactiveColor,
                scale = scale
            )
        }
    }
}

@Composable
fun drawDot(
    size: Float,
    isActive: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    scale: Float
) {
    // Converts the raw float size to dp and delegates to the Dp overload.
    drawDot(size.dp, isActive, activeColor, inactiveColor, scale)
}

@Composable
fun drawDot(
    size: Dp,
    isActive: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    scale: Float
) {
    val color by animateColorAsState(if (isActive) activeColor else inactiveColor)
    // Modifier.scale changes only drawing, not layout size, so an enlarged active dot does not
    // push its neighbors or change the spacing.
    val animatedScale by animateFloatAsState(if (isActive) scale else 1.0f)
    Box(
        modifier = Modifier
            .size(size)
            .scale(animatedScale)
            .background(color, CircleShape)
    )
}
