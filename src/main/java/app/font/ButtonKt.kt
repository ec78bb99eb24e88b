/*
 * Renders a button from a loosely typed property map, which usually comes from parsed layout data.
 * Each recognised key is read and given a default when absent. A string wrapped in braces is
 * evaluated, and the value is then run through TemplateResolver.resolveValue and cast to the type
 * its Compose argument needs. Colours, shape, arrangement, alignment and padding are turned into
 * Compose values. The click string is wrapped with the current LocalActionHandler, and
 * StyledButton receives it all. Child entries that are maps go to BrushParser.renderComponent, and
 * every other child becomes a Text.
 */
package app.font

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import color.ColorParser
import components.StyledButton
import expression.ExpressionEvaluator

/**
 * Reads the map again on every recomposition and keeps no state of its own apart from the two
 * remembered values near the end. A missing key therefore takes its default at once on the next
 * pass.
 */
@Composable
fun renderButton(
    props: LinkedHashMap<String, Any?>,
    modifier: Modifier
) {
    // These defaults apply only when a key is absent from props. The shape, arrangement and
    // alignment fallbacks further down repeat the same strings as literals, so a change to one of
    // these strings must also be made there.
    val defaultCornerRadius = 8.0f
    val defaultBorderWidth = 0.0f
    val defaultHorizontalArrangement = "Center"
    val defaultVerticalAlignment = "CenterVertically"
    // Each property below follows the same steps. It is read inside runCatching, and any failure
    // is printed with the key name, then treated as null. A default is used only when the key is
    // missing. A string in braces is evaluated, and the result is narrowed with a safe cast before
    // resolveValue.
    val onClickResult = runCatching { props["onClick"] }
    onClickResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - onClick") }
    var onClickValueRaw: Any? = onClickResult.getOrNull()
    if (onClickValueRaw == null && !(props.containsKey("onClick"))) {
        onClickValueRaw = null
    }
    // Only a String survives this cast. An onClick given as a number, map or other type becomes
    // null, so the button gets no click action string.
    val onClickValue = onClickValueRaw as? String
    val onClickValueExpression = if ((onClickValue !== null)) {
        val value = onClickValue
        // Braces mark an expression, and the match is exact and case-sensitive. For example,
        // "{count > 0}" becomes "count > 0" before evaluation, while "submit" or " {x}" with a
        // leading space passes through unchanged.
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                // This branch needs props["variables"] to be a map, because the non-null cast has
                // no fallback here. The evaluate branch below falls back to an empty map instead.
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                // When the braced text contains no '#', it goes to ExpressionEvaluator with
                // props["variables"], or with an empty map if that entry is missing or not a map.
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            onClickValue
        }
    } else {
        onClickValue
    }
    val onClickRaw = onClickValueExpression as? String
    // No key used in this function starts with "gradient", so the third argument to resolveValue
    // is false in every call here.
    val onClick = if (onClickRaw != null) TemplateResolver.resolveValue(onClickRaw, props, "onClick".startsWith("gradient")) as String? else null
    val enabledResult = runCatching { props["enabled"] }
    enabledResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - enabled") }
    var enabledValueRaw: Any? = enabledResult.getOrNull()
    if (enabledValueRaw == null && !(props.containsKey("enabled"))) {
        // An explicit null for "enabled" keeps the key present and skips this default. The Boolean
        // fallback on the next step still turns that null into true.
        enabledValueRaw = true
    }
    val enabledValue = enabledValueRaw
    val enabledValueExpression = if ((enabledValue is String)) {
        val value = enabledValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            enabledValue
        }
    } else {
        enabledValue
    }
    // Worked cases: absent key gives true, false gives false, "{isValid}" gives the evaluator's
    // result if it is a Boolean, and "yes" gives true, because any non-Boolean falls back to true.
    val enabled0 = (enabledValueExpression as? Boolean) ?: true
    // The unchecked cast requires resolveValue to return a Boolean for a Boolean input. Any other
    // result throws while composing.
    val enabled = TemplateResolver.resolveValue(enabled0, props, "enabled".startsWith("gradient")) as Boolean
    val backgroundColorResult = runCatching { props["backgroundColor"] }
    backgroundColorResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - backgroundColor") }
    var backgroundColorValueRaw: Any? = backgroundColorResult.getOrNull()
    if (backgroundColorValueRaw == null && !(props.containsKey("backgroundColor"))) {
        backgroundColorValueRaw = null
    }
    // The background has no default. An absent, null or non-string value ends up as null and is
    // later mapped to Color.Unspecified instead of being parsed.
    val backgroundColorValueExpression = if ((backgroundColorValueRaw is String)) {
        val value = backgroundColorValueRaw
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            backgroundColorValueRaw
        }
    } else {
        backgroundColorValueRaw
    }
    val backgroundColorRaw = backgroundColorValueExpression as? String
    // The resolved string is parsed only at the colour step, after isDarkTheme has been read, so a
    // colour given as an expression is evaluated before ColorParser sees it.
    val backgroundColor = if (backgroundColorRaw != null) TemplateResolver.resolveValue(backgroundColorRaw, props, "backgroundColor".startsWith("gradient")) as String? else null
    val contentColorResult = runCatching { props["contentColor"] }
    contentColorResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - contentColor") }
    var contentColorValueRaw: Any? = contentColorResult.getOrNull()
    if (contentColorValueRaw == null && !(props.containsKey("contentColor"))) {
        contentColorValueRaw = null
    }
    val contentColorValueExpression = if ((contentColorValueRaw is String)) {
        val value = contentColorValueRaw
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            contentColorValueRaw
        }
    } else {
        contentColorValueRaw
    }
    val contentColorRaw = contentColorValueExpression as? String
    val contentColor = if (contentColorRaw != null) TemplateResolver.resolveValue(contentColorRaw, props, "contentColor".startsWith("gradient")) as String? else null
    val borderColorResult = runCatching { props["borderColor"] }
    borderColorResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - borderColor") }
    var borderColorValueRaw: Any? = borderColorResult.getOrNull()
    if (borderColorValueRaw == null && !(props.containsKey("borderColor"))) {
        borderColorValueRaw = null
    }
    val borderColorValueExpression = if ((borderColorValueRaw is String)) {
        val value = borderColorValueRaw
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            borderColorValueRaw
        }
    } else {
        borderColorValueRaw
    }
    val borderColorRaw = borderColorValueExpression as? String
    val borderColor = if (borderColorRaw != null) TemplateResolver.resolveValue(borderColorRaw, props, "borderColor".startsWith("gradient")) as String? else null
    val borderWidthResult = runCatching { props["borderWidth"] }
    borderWidthResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - borderWidth") }
    var borderWidthValueRaw: Any? = borderWidthResult.getOrNull()
    if (borderWidthValueRaw == null && !(props.containsKey("borderWidth"))) {
        // A missing borderWidth becomes 0.0f, so a borderColor with no width gives a zero-width
        // border.
        borderWidthValueRaw = defaultBorderWidth
    }
    val borderWidthValue = borderWidthValueRaw
    val borderWidthValueExpression = if ((borderWidthValue is String)) {
        val value = borderWidthValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            borderWidthValue
        }
    } else {
        borderWidthValue
    }
    // Any Number is widened to Float. For example, Int 2 gives 2.0f and Double 1.5 gives 1.5f,
    // while a plain string such as "2" is not evaluated and falls back to 0.0f.
    val borderWidth0 = (borderWidthValueExpression as? Number)?.toFloat() ?: (borderWidthValueExpression as? Float) ?: defaultBorderWidth
    val borderWidth = TemplateResolver.resolveValue(borderWidth0, props, "borderWidth".startsWith("gradient")) as Float
    val shapeResult = runCatching { props["shape"] }
    shapeResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - shape") }
    var shapeValueRaw: Any? = shapeResult.getOrNull()
    if (shapeValueRaw == null && !(props.containsKey("shape"))) {
        // Absent shape means "Rectangle", which reaches the else branch of the shape mapping below
        // and produces RectangleShape.
        shapeValueRaw = "Rectangle"
    }
    val shapeValue = shapeValueRaw
    val shapeValueExpression = if ((shapeValue is String)) {
        val value = shapeValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            shapeValue
        }
    } else {
        shapeValue
    }
    // A shape given as a non-string, or as an expression that does not yield a string, also
    // becomes "Rectangle".
    val shapeRaw = (shapeValueExpression as? String) ?: "Rectangle"
    val shape = TemplateResolver.resolveValue(shapeRaw, props, "shape".startsWith("gradient")) as String
    val cornerRadiusResult = runCatching { props["cornerRadius"] }
    cornerRadiusResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - cornerRadius") }
    var cornerRadiusValueRaw: Any? = cornerRadiusResult.getOrNull()
    if (cornerRadiusValueRaw == null && !(props.containsKey("cornerRadius"))) {
        // A missing cornerRadius becomes 8.0f. The radius is used only when shape is
        // "RoundedCorner", so changing it has no effect for "Circle" or "Rectangle".
        cornerRadiusValueRaw = defaultCornerRadius
    }
    val cornerRadiusValue = cornerRadiusValueRaw
    val cornerRadiusValueExpression = if ((cornerRadiusValue is String)) {
        val value = cornerRadiusValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            cornerRadiusValue
        }
    } else {
        cornerRadiusValue
    }
    // Same numeric narrowing as borderWidth. For example, cornerRadius 12 gives
    // RoundedCornerShape(12.dp), and an unparseable value gives 8.dp.
    val cornerRadius0 = (cornerRadiusValueExpression as? Number)?.toFloat() ?: (cornerRadiusValueExpression as? Float) ?: defaultCornerRadius
    val cornerRadius = TemplateResolver.resolveValue(cornerRadius0, props, "cornerRadius".startsWith("gradient")) as Float
    val horizontalArrangementResult = runCatching { props["horizontalArrangement"] }
    horizontalArrangementResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - horizontalArrangement") }
    var horizontalArrangementValueRaw: Any? = horizontalArrangementResult.getOrNull()
    if (horizontalArrangementValueRaw == null && !(props.containsKey("horizontalArrangement"))) {
        horizontalArrangementValueRaw = defaultHorizontalArrangement
    }
    val horizontalArrangementValue = horizontalArrangementValueRaw
    val horizontalArrangementValueExpression = if ((horizontalArrangementValue is String)) {
        val value = horizontalArrangementValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            horizontalArrangementValue
        }
    } else {
        horizontalArrangementValue
    }
    // The fallback "Center" covers null and non-string results. An unrecognised string is instead
    // passed on and mapped to Arrangement.Center further down.
    val horizontalArrangementRaw = (horizontalArrangementValueExpression as? String) ?: "Center"
    val horizontalArrangement = TemplateResolver.resolveValue(horizontalArrangementRaw, props, "horizontalArrangement".startsWith("gradient")) as String
    val verticalAlignmentResult = runCatching { props["verticalAlignment"] }
    verticalAlignmentResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - verticalAlignment") }
    var verticalAlignmentValueRaw: Any? = verticalAlignmentResult.getOrNull()
    if (verticalAlignmentValueRaw == null && !(props.containsKey("verticalAlignment"))) {
        verticalAlignmentValueRaw = defaultVerticalAlignment
    }
    val verticalAlignmentValue = verticalAlignmentValueRaw
    val verticalAlignmentValueExpression = if ((verticalAlignmentValue is String)) {
        val value = verticalAlignmentValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            verticalAlignmentValue
        }
    } else {
        verticalAlignmentValue
    }
    // The fallback "CenterVertically" covers null and non-string results, which matches the else
    // branch of the alignment mapping.
    val verticalAlignmentRaw = (verticalAlignmentValueExpression as? String) ?: "CenterVertically"
    val verticalAlignment = TemplateResolver.resolveValue(verticalAlignmentRaw, props, "verticalAlignment".startsWith("gradient")) as String
    val childrenResult = runCatching { props["children"] }
    childrenResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - children") }
    var childrenValueRaw: Any? = childrenResult.getOrNull()
    if (childrenValueRaw == null && !(props.containsKey("children"))) {
        // Absent children become an empty list, so the content lambda draws nothing.
        childrenValueRaw = emptyList<Any?>()
    }
    val childrenValue = childrenValueRaw
    val childrenValueExpression = if ((childrenValue is String)) {
        val value = childrenValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            childrenValue
        }
    } else {
        childrenValue
    }
    // Only a List is accepted. For example, children given as a single map or as the string "OK"
    // is not a list and yields an empty list, so nothing is drawn. Wrap a single child in a list.
    val childrenRaw = (childrenValueExpression as? List<*>) ?: ((emptyList<Any>()) as List<*>)
    val children = TemplateResolver.resolveValue(childrenRaw, props, "children".startsWith("gradient")) as List<*>
    val contentPaddingResult = runCatching { props["contentPadding"] }
    contentPaddingResult.exceptionOrNull()?.let { error -> println("Error: ${error.message} - contentPadding") }
    var contentPaddingValueRaw: Any? = contentPaddingResult.getOrNull()
    if (contentPaddingValueRaw == null && !(props.containsKey("contentPadding"))) {
        contentPaddingValueRaw = null
    }
    val contentPaddingValue = contentPaddingValueRaw
    val contentPaddingValueExpression = if ((contentPaddingValue is String)) {
        val value = contentPaddingValue
        if ((value.startsWith("{", 0) && value.endsWith("}", false))) {
            val expr = value.substring(1, (value.length - 1))
            if (expr.contains("#", false)) {
                TemplateResolver.resolveVariable(expr, props.get("variables") as Map<String, Any?>)
            } else {
                ExpressionEvaluator.evaluate(expr, (props["variables"] as? Map<String, Any?>) ?: emptyMap())
            }
        } else {
            contentPaddingValue
        }
    } else {
        contentPaddingValue
    }
    val contentPaddingRaw = contentPaddingValueExpression as? Map<String, Any?>
    // contentPadding must be a map, or a braced expression that evaluates to one. Any other type
    // leaves it null and selects the fixed 16/12/16/12 padding below.
    val contentPadding = if (contentPaddingRaw != null) TemplateResolver.resolveValue(contentPaddingRaw, props, "contentPadding".startsWith("gradient")) as Map<String, Any?>? else null
    // Padding entries are resolved against the contentPadding map's own "variables"
    val contentPaddingValues = if (contentPadding != null) {
        // Each side is resolved with the same steps as the top-level properties, but against the
        // contentPadding map, with its own default. Start and end default to 16, top and bottom to
        // 12.
        val paddingStart = run {
            val result = runCatching { contentPadding["start"] }
            result.exceptionOrNull()?.let { error -> println("Error: ${error.message} - start") }
            var value: Any? = result.getOrNull()
            if (value == null && !(contentPadding.containsKey("start"))) {
                value = 16.0f
            }
            val value2 = value
            val value3 = if ((value2 is String)) {
                val value4 = value2
                if ((value4.startsWith("{", 0) && value4.endsWith("}", false))) {
                    val expr = value4.substring(1, (value4.length - 1))
                    if (expr.contains("#", false)) {
                        // Here too the '#' branch needs contentPadding to hold a "variables" map,
                        // because the cast has no fallback.
                        TemplateResolver.resolveVariable(expr, contentPadding["variables"] as Map<String, Any?>)
                    } else {
                        ExpressionEvaluator.evaluate(expr, (contentPadding["variables"] as? Map<String, Any?>) ?: emptyMap())
                    }
                } else {
                    value2
                }
            } else {
                value2
            }
            // For example, {"start": 24} gives 24.0f, while a map without "start" or with a
            // non-numeric value gives 16.0f.
            val rawValue = (value3 as? Number)?.toFloat() ?: (value3 as? Float) ?: 16.0f
            // resolveValue receives the contentPadding map in place of props, so these entries
            // resolve in that map's context.
            TemplateResolver.resolveValue(rawValue, contentPadding, "start".startsWith("gradient")) as Float
        }
        // Top defaults to 12, as in the no-map padding below. The top and bottom defaults differ
        // from start and end.
        val paddingTop = run {
            val result = runCatching { contentPadding["top"] }
            result.exceptionOrNull()?.let { error -> println("Error: ${error.message} - top") }
            var value: Any? = result.getOrNull()
            if (value == null && !(contentPadding.containsKey("top"))) {
                value = 12.0f
            }
            val value2 = value
            val value3 = if ((value2 is String)) {
                val value4 = value2
                if ((value4.startsWith("{", 0) && value4.endsWith("}", false))) {
                    val expr = value4.substring(1, (value4.length - 1))
                    if (expr.contains("#", false)) {
                        TemplateResolver.resolveVariable(expr, contentPadding["variables"] as Map<String, Any?>)
                    } else {
                        ExpressionEvaluator.evaluate(expr, (contentPadding["variables"] as? Map<String, Any?>) ?: emptyMap())
                    }
                } else {
                    value2
                }
            } else {
                value2
            }
            val rawValue = (value3 as? Number)?.toFloat() ?: (value3 as? Float) ?: 12.0f
            TemplateResolver.resolveValue(rawValue, contentPadding, "top".startsWith("gradient")) as Float
        }
        // End mirrors start, with the same 16.0f default for both a missing key and a non-numeric
        // value.
        val paddingEnd = run {
            val result = runCatching { contentPadding["end"] }
            result.exceptionOrNull()?.let { error -> println("Error: ${error.message} - end") }
            var value: Any? = result.getOrNull()
            if (value == null && !(contentPadding.containsKey("end"))) {
                value = 16.0f
            }
            val value2 = value
            val value3 = if ((value2 is String)) {
                val value4 = value2
                if ((value4.startsWith("{", 0) && value4.endsWith("}", false))) {
                    val expr = value4.substring(1, (value4.length - 1))
                    if (expr.contains("#", false)) {
                        TemplateResolver.resolveVariable(expr, contentPadding["variables"] as Map<String, Any?>)
                    } else {
                        ExpressionEvaluator.evaluate(expr, (contentPadding["variables"] as? Map<String, Any?>) ?: emptyMap())
                    }
                } else {
                    value2
                }
            } else {
                value2
            }
            val rawValue = (value3 as? Number)?.toFloat() ?: (value3 as? Float) ?: 16.0f
            TemplateResolver.resolveValue(rawValue, contentPadding, "end".startsWith("gradient")) as Float
        }
        // Bottom mirrors top, with the same 12.0f default for both a missing key and a non-numeric
        // value.
        val paddingBottom = run {
            val result = runCatching { contentPadding["bottom"] }
            result.exceptionOrNull()?.let { error -> println("Error: ${error.message} - bottom") }
            var value: Any? = result.getOrNull()
            if (value == null && !(contentPadding.containsKey("bottom"))) {
                value = 12.0f
            }
            val value2 = value
            val value3 = if ((value2 is String)) {
                val value4 = value2
                if ((value4.startsWith("{", 0) && value4.endsWith("}", false))) {
                    val expr = value4.substring(1, (value4.length - 1))
                    if (expr.contains("#", false)) {
                        TemplateResolver.resolveVariable(expr, contentPadding["variables"] as Map<String, Any?>)
                    } else {
                        ExpressionEvaluator.evaluate(expr, (contentPadding["variables"] as? Map<String, Any?>) ?: emptyMap())
                    }
                } else {
                    value2
                }
            } else {
                value2
            }
            val rawValue = (value3 as? Number)?.toFloat() ?: (value3 as? Float) ?: 12.0f
            TemplateResolver.resolveValue(rawValue, contentPadding, "bottom".startsWith("gradient")) as Float
        }
        // The four floats are taken as dp values. A partial map such as {"top": 4} gives start 16,
        // top 4, end 16 and bottom 12.
        androidx.compose.foundation.layout.PaddingValues(
            start = paddingStart.dp,
            top = paddingTop.dp,
            end = paddingEnd.dp,
            bottom = paddingBottom.dp
        )
    } else androidx.compose.foundation.layout.PaddingValues(
        start = 16.0f.dp,
        top = 12.0f.dp,
        end = 16.0f.dp,
        bottom = 12.0f.dp
    )
    // The theme flag is read once and shared by all three colour parses, so they all resolve
    // against the same theme.
    val isDark = BrushParser.isDarkTheme()
    // Each colour is parsed only when its string is non-null. A missing colour stays
    // Color.Unspecified, so whatever StyledButton does with an unspecified colour applies.
    val containerColor = if (backgroundColor != null) ColorParser.parseColorOrFallback(backgroundColor, isDark) else Color.Unspecified
    val contentColorParsed = if (contentColor != null) ColorParser.parseColorOrFallback(contentColor, isDark) else Color.Unspecified
    val borderColorParsed = if (borderColor != null) ColorParser.parseColorOrFallback(borderColor, isDark) else Color.Unspecified
    // Matching is exact and case-sensitive. For example, "circle" or "Rounded" falls through to
    // RectangleShape.
    val buttonShape = when (shape) {
        "Circle" -> CircleShape
        "RoundedCorner" -> RoundedCornerShape(cornerRadius.dp)
        else -> RectangleShape
    }
    // Six names are recognised, and any other string maps to Arrangement.Center.
    val horizontalArrangementResolved = when (horizontalArrangement) {
        "Start" -> Arrangement.Start
        "Center" -> Arrangement.Center
        "End" -> Arrangement.End
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        else -> Arrangement.Center
    }
    // Only "Top", "CenterVertically" and "Bottom" are recognised, and any other string gives
    // CenterVertically.
    val verticalAlignmentValueResolved = when (verticalAlignment) {
        "Top" -> Alignment.Top
        "CenterVertically" -> Alignment.CenterVertically
        "Bottom" -> Alignment.Bottom
        else -> Alignment.CenterVertically
    }
    // The interaction source is remembered with no keys, so one instance lasts for the life of
    // this call site. The same source goes to StyledButton together with LocalIndication.current.
    val buttonInteractionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
    val actionHandler = LocalActionHandler.current
    // The click wrapper is rebuilt only when the click string or the action handler changes, so
    // StyledButton receives the same lambda instance across recompositions while both stay the
    // same.
    val onClickAction = remember(onClick, actionHandler) { OnClickLambda(onClick, actionHandler) }
    // Arguments are positional, so this order must match StyledButton's parameter order. A swap
    // between values of the same type, such as the two colours, would compile without error and
    // pass the wrong value.
    StyledButton(
        onClickAction,
        enabled,
        buttonShape,
        containerColor,
        contentColorParsed,
        contentPaddingValues,
        borderColorParsed,
        borderWidth.dp,
        BrushParser.modifierFromProps(modifier, props),
        LocalIndication.current,
        buttonInteractionSource,
        horizontalArrangementResolved,
        verticalAlignmentValueResolved
    ) {
        // Children were resolved before composition. The lambda only walks the list and does no
        // further lookup in props.
        if (children.isNotEmpty()) {
            // Map children are handed to BrushParser.renderComponent after an unchecked cast to
            // String keys. Every other element, including null, which prints as "null", is shown
            // as plain Text of its toString().
            children.forEach { child ->
                when (child) {
                    is Map<*, *> -> BrushParser.renderComponent(child as Map<String, Any>)
                    else -> androidx.compose.material3.Text(
                        text = child.toString(),
                        modifier = Modifier
                    )
                }
            }
        }
    }
}
