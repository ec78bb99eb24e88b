/*
 * Builds a Compose Column from a map-based component spec, reading its children,
 * verticalArrangement and horizontalAlignment entries. Each entry may be a literal or a
 * brace-wrapped expression that is evaluated against the map's "variables" entry: expressions
 * containing '#' go to TemplateResolver.resolveHashExpression and all others go to
 * ExpressionEvaluator. Every resolved value then passes through TemplateResolver.resolveTemplates,
 * and the two layout values are mapped to Compose Arrangement and Alignment constants. Modifiers
 * are built in two stages through BrushParser, and each child spec is then handed to
 * ComponentRenderer.renderComponent inside the column.
 */
package app.font

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import oh.ExpressionEvaluator

@Composable
fun renderColumn(componentData: LinkedHashMap<String, Any?>, modifier: Modifier) {
    // children: a "{...}" template string or a list
    val childrenResult = runCatching { componentData["children"] }
    val childrenError = childrenResult.exceptionOrNull()
    if (childrenError != null) {
        println("Error: ${childrenError.message} - children")
    }
    val rawChildren = childrenResult.getOrNull()
    // A missing key falls back to an empty list. A key that is present but null gives null, which
    // is not a List or a String, so it also ends up as an empty child list below.
    val childrenSpecSource = when {
        rawChildren != null -> rawChildren
        componentData.containsKey("children") -> null
        else -> emptyList<Any>()
    }

    // Only a string with both a leading "{" and a trailing "}" counts as an expression, so
    // "{items}" evaluates "items". A plain string such as "items" is not a List and yields no
    // children.
    val childrenActions: List<Map<String, Any>> = if (childrenSpecSource is String && childrenSpecSource.startsWith("{") && childrenSpecSource.endsWith("}")) {
        val expr = childrenSpecSource.substring(1, childrenSpecSource.length - 1)
        // Whichever evaluator runs, a result that is not a List becomes an empty list, so a bad
        // expression renders an empty column rather than failing on the cast.
        val evaluated = if (expr.contains("#")) {
            TemplateResolver.resolveHashExpression(expr, componentData["variables"] as? Map<String, Any?> ?: emptyMap())
        } else {
            // Both branches fall back to an empty map when variables is missing or is not a
            // map.
            ExpressionEvaluator.evaluate(expr, componentData["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        (evaluated as? List<Map<String, Any>>) ?: emptyList<Map<String, Any>>()
    } else {
        (childrenSpecSource as? List<Map<String, Any>>) ?: emptyList<Map<String, Any>>()
    }

    // Post-process the value; the flag tells whether the key is a gradient key.
    @Suppress("UNCHECKED_CAST")
    val children = TemplateResolver.resolveTemplates(childrenActions, componentData, "children".startsWith("gradient")) as List<Map<String, Any>>

    val verticalArrangementResult = runCatching { componentData["verticalArrangement"] }
    val verticalArrangementError = verticalArrangementResult.exceptionOrNull()
    if (verticalArrangementError != null) {
        println("Error: ${verticalArrangementError.message} - verticalArrangement")
    }
    val rawVertical = verticalArrangementResult.getOrNull()
    // The default "Top" applies only when the key is absent. A present null value is not a String,
    // so it also resolves to "Top" on the next step.
    val verticalArrangementSpecSource = when {
        rawVertical != null -> rawVertical
        componentData.containsKey("verticalArrangement") -> null
        else -> "Top"
    }

    // For "{dir}", the expression "dir" is evaluated, and any non-String result falls back to
    // "Top".
    val verticalArrangementSpec = if (verticalArrangementSpecSource is String && verticalArrangementSpecSource.startsWith("{") && verticalArrangementSpecSource.endsWith("}")) {
        val expr = verticalArrangementSpecSource.substring(1, verticalArrangementSpecSource.length - 1)
        val evaluated = if (expr.contains("#")) {
            TemplateResolver.resolveHashExpression(expr, componentData["variables"] as Map<String, Any?>)
        } else {
            ExpressionEvaluator.evaluate(expr, componentData["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String ?: "Top"
    } else {
        verticalArrangementSpecSource as? String ?: "Top"
    }

    // Post-process the spec before converting it to a Compose arrangement.
    @Suppress("UNCHECKED_CAST")
    val resolvedVerticalSpec = TemplateResolver.resolveTemplates(verticalArrangementSpec, componentData, "verticalArrangement".startsWith("gradient")) as String

    // Matching is exact and case-sensitive, so "top" or "Centre" falls through to Arrangement.Top.
    val verticalArrangement = when (resolvedVerticalSpec) {
        "Top" -> Arrangement.Top
        "Bottom" -> Arrangement.Bottom
        "Center" -> Arrangement.Center
        "SpaceEvenly" -> Arrangement.SpaceEvenly
        "SpaceBetween" -> Arrangement.SpaceBetween
        "SpaceAround" -> Arrangement.SpaceAround
        else -> Arrangement.Top
    }

    val horizontalAlignmentResult = runCatching { componentData["horizontalAlignment"] }
    val horizontalAlignmentError = horizontalAlignmentResult.exceptionOrNull()
    if (horizontalAlignmentError != null) {
        println("Error: ${horizontalAlignmentError.message} - horizontalAlignment")
    }
    val rawHorizontal = horizontalAlignmentResult.getOrNull()
    // The default "Start" applies when the key is absent. A present null value becomes "Start" via
    // the String check below.
    val horizontalAlignmentSpecSource = when {
        rawHorizontal != null -> rawHorizontal
        componentData.containsKey("horizontalAlignment") -> null
        else -> "Start"
    }

    val horizontalAlignmentSpec = if (horizontalAlignmentSpecSource is String && horizontalAlignmentSpecSource.startsWith("{") && horizontalAlignmentSpecSource.endsWith("}")) {
        val expr = horizontalAlignmentSpecSource.substring(1, horizontalAlignmentSpecSource.length - 1)
        val evaluated = if (expr.contains("#")) {
            TemplateResolver.resolveHashExpression(expr, componentData["variables"] as Map<String, Any?>)
        } else {
            ExpressionEvaluator.evaluate(expr, componentData["variables"] as? Map<String, Any?> ?: emptyMap())
        }
        evaluated as? String ?: "Start"
    } else {
        horizontalAlignmentSpecSource as? String ?: "Start"
    }

    // Post-process the spec before converting it to a Compose alignment.
    @Suppress("UNCHECKED_CAST")
    val resolvedHorizontalSpec = TemplateResolver.resolveTemplates(horizontalAlignmentSpec, componentData, "horizontalAlignment".startsWith("gradient")) as String

    // Only three names are recognised. For example, "Center", which is valid for
    // verticalArrangement, is not matched here and yields Alignment.Start.
    val column_horizontalAlignment = when (resolvedHorizontalSpec) {
        "Start" -> Alignment.Start
        "CenterHorizontally" -> Alignment.CenterHorizontally
        "End" -> Alignment.End
        else -> Alignment.Start
    }

    // Two remembered states, handed to the modifier processing through lambdas
    val widthStateResult = b0.r1_2.b()
    val heightStateResult = b0.r1_2.b()

    // Apply the component's modifiers first
    val bgModifiedCol = BrushParser.applyComponentModifiers(modifier, componentData)
    // Keyed on the value, so the same provider lambda is reused across recompositions until that
    // value changes. The same holds for the height provider on the next line.
    val widthStateProvider = remember(widthStateResult) { { widthStateResult } }
    val heightStateProvider = remember(heightStateResult) { { heightStateResult } }
    // The state modifiers receive the chain that already holds the component modifiers, so they
    // are appended after them.
    val updatedModifier = BrushParser.applyStateModifiers(bgModifiedCol, componentData, widthStateProvider, heightStateProvider)
    Column(
        modifier = updatedModifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = column_horizontalAlignment
    ) {
        // Exposes this Column's scope, so children rendered below can read it from
        // BrushParser.LocalColumnScope.
        CompositionLocalProvider(BrushParser.LocalColumnScope provides this) {
            // Children are rendered in list order, each with a null second argument.
            children.forEach { childData ->
                ComponentRenderer.renderComponent(childData, null)
            }
        }
    }
}
