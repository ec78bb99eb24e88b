/*
 * Turns a template string into a Compose AnnotatedString, and maps style names to TextAlign and
 * TextDecoration values. parseTemplate walks the placeholder matches in order and copies the
 * literal text between them unchanged. For each placeholder it resolves the selected definition's
 * "url" and "text" entries, each through braced expressions and variables. If "url" resolves to a
 * map, the placeholder text becomes a link. Otherwise, if "text" resolves to a map, the text gets
 * its style. If neither does, the text is appended plain.
 */
package app.font

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import expression.ExpressionEvaluator

// Placeholders look like @<1-based index>{text}; the index selects the span definition in [style].
fun parseTemplate(input: String, style: List<Map<String, Any?>>, isLite: Boolean): AnnotatedString {
    // The braces must hold at least one character and no '}', so "@2{}" and nested braces are not
    // matched and stay as literal text.
    val pattern: Regex = Regex("@(\\d+)\\{([^}]+)\\}")
    val matches: List<MatchResult> = pattern.findAll(input).toList()
    val result: AnnotatedString.Builder = AnnotatedString.Builder()
    var lastIndex: Int = 0
    for (match: MatchResult in matches) {
        val start: Int = match.range.first
        // Copies the literal text between the end of the previous match (or the start of the
        // input) and this placeholder.
        result.append(
            input.substring(
                lastIndex,
                start
            )
        )
        val idxStr: String = match.groupValues[1]
        val textExpr: String = match.groupValues[2]
        // Converts the 1-based index to a list index. "@1" gives 0, while "@0" and digit strings
        // too long for an Int give -1.
        val idx: Int = idxStr.toIntOrNull()?.let { if (it >= 1) it - 1 else -1 } ?: -1
        val namedStyle: Map<String, Any?> = if (idx >= 0 &&
            idx < style.size
        ) {
            style[idx]
        } else {
            // An index with no matching definition still outputs the placeholder's inner text,
            // unstyled. lastIndex must advance here because continue skips the update at the end
            // of the loop.
            result.append(textExpr)
            lastIndex = match.range.last + 1
            continue
        }
        // A failed read is printed and treated as null, so the "url" entry is simply absent.
        val spanColor = runCatching {
            namedStyle["url"]
        }.onFailure {
            println("Error: ${it.message} - url")
        }.getOrNull()
        // A string wrapped in braces has them stripped. Its content goes to
        // VariableResolver.resolveReference if it contains '#', and to
        // ExpressionEvaluator.evaluate otherwise, using the definition's "variables" map. For
        // example, "{#link}" becomes a reference lookup and "{a+b}" an evaluation. Any other value
        // passes through as is.
        val formattedStyleValue =
            (spanColor as? String)?.takeIf {
                it.startsWith(
                    "{"
                ) && it.endsWith(
                    "}"
                )
            }?.let {
                it.substring(1, it.length - 1).let { content: String ->
                    if (content.contains("#")) {
                        VariableResolver.resolveReference(
                            content,
                            namedStyle["variables"] as Map<String, Any?>
                        )
                    } else {
                        ExpressionEvaluator.evaluate(
                            content,
                            (namedStyle["variables"] as? Map<String, Any?>) ?: emptyMap()
                        )
                    }
                }
            } ?: spanColor
        // Only a map result is kept. A string or number here yields null, so the link branch is
        // taken only when "url" resolves to a map.
        val formattedStyle: Map<String, Any?>? = (formattedStyleValue as? Map<String, Any?>)?.let {
            VariableResolver.transformValue(it, namedStyle, "url".startsWith("gradient"))
        } as Map<String, Any?>?
        val spanContent = runCatching {
            namedStyle["text"]
        }.onFailure {
            println("Error: ${it.message} - text")
        }.getOrNull()
        val formattedContentValue =
            (spanContent as? String)?.takeIf {
                it.startsWith(
                    "{"
                ) && it.endsWith(
                    "}"
                )
            }?.let {
                it.substring(1, it.length - 1).let { content: String ->
                    if (content.contains("#")) {
                        VariableResolver.resolveReference(
                            content,
                            namedStyle["variables"] as Map<String, Any?>
                        )
                    } else {
                        ExpressionEvaluator.evaluate(
                            content,
                            (namedStyle["variables"] as? Map<String, Any?>) ?: emptyMap()
                        )
                    }
                }
            } ?: spanContent
        // Resolved the same way as "url". Its map only matters when "url" did not produce one.
        val formattedContent: Map<String, Any?>? = (formattedContentValue as? Map<String, Any?>)?.let {
            VariableResolver.transformValue(it, namedStyle, "text".startsWith("gradient"))
        } as Map<String, Any?>?
        formattedStyle?.let { urlMap: Map<String, Any?> ->
            val spanUrl = runCatching {
                // Inside the "url" map, "value" holds the link target. Braced expressions are
                // resolved against this map's own "variables", not the outer definition's.
                urlMap["value"]
            }.onFailure {
                println("Error: ${it.message} - value")
            }.getOrNull()
            val formattedUrlValue: Any? =
                if (spanUrl is String && spanUrl.startsWith("{") && spanUrl.endsWith("}")) {
                    val expr: String = spanUrl.substring(1, spanUrl.length - 1)
                    if (expr.contains("#")) {
                        VariableResolver.resolveReference(
                            expr,
                            urlMap["variables"] as Map<String, Any?>
                        )
                    } else {
                        ExpressionEvaluator.evaluate(
                            expr,
                            (urlMap["variables"] as? Map<String, Any?>) ?: emptyMap()
                        )
                    }
                } else {
                    spanUrl
                }
            // Only a string result becomes the target. Anything else leaves it null, which becomes
            // an empty URL below.
            val formattedValue: String? = (formattedUrlValue as? String)?.let {
                VariableResolver.transformValue(it, urlMap, "value".startsWith("gradient"))
            } as String?
            val spanStyle = runCatching {
                // The link's own "style" entry is resolved with the same brace and variable rules,
                // scoped to the "url" map.
                urlMap["style"]
            }.onFailure {
                println("Error: ${it.message} - style")
            }.getOrNull()
            val formattedSpanStyleValue =
                (spanStyle as? String)?.takeIf {
                    it.startsWith(
                        "{"
                    ) && it.endsWith(
                        "}"
                    )
                }?.let {
                    it.substring(1, it.length - 1).let { content: String ->
                        if (content.contains("#")) {
                            VariableResolver.resolveReference(
                                content,
                                urlMap["variables"] as Map<String, Any?>
                            )
                        } else {
                            ExpressionEvaluator.evaluate(
                                content,
                                (urlMap["variables"] as? Map<String, Any?>) ?: emptyMap()
                            )
                        }
                    }
                } ?: spanStyle
            val formattedSpanStyle: Map<String, Any?>? = (formattedSpanStyleValue as? Map<String, Any?>)?.let {
                VariableResolver.transformValue(it, urlMap, "style".startsWith("gradient"))
            } as Map<String, Any?>?
            val spanStyleParsed: SpanStyle? = formattedSpanStyle.fromMap(isLite)
            // When the style parses to null, an empty SpanStyle() is used, so the link still
            // carries no extra styling.
            val spanData: LinkAnnotation.Url = LinkAnnotation.Url(
                formattedValue ?: "",
                TextLinkStyles(spanStyleParsed ?: SpanStyle())
            )
            // The link wraps the placeholder's inner text, not the resolved "text" value. Because
            // withLink returns the builder, this branch is non-null and the "text" fallback is
            // skipped.
            result.withLink(spanData) {
                append(textExpr)
            }
        } ?: formattedContent?.let { contentMap: Map<String, Any?> ->
            val spanStyle = runCatching {
                // Reached only when "url" gave no map. The "style" entry of the resolved "text"
                // map decides how the placeholder text looks.
                contentMap["style"]
            }.onFailure {
                println("Error: ${it.message} - style")
            }.getOrNull()
            val formattedSpanStyleValue =
                (spanStyle as? String)?.takeIf {
                    it.startsWith(
                        "{"
                    ) && it.endsWith(
                        "}"
                    )
                }?.let {
                    it.substring(1, it.length - 1).let { content: String ->
                        if (content.contains(
                                "#"
                            )
                        ) {
                            VariableResolver.resolveReference(
                                content,
                                contentMap[
                                    "variables"
                                ] as Map<String, Any?>
                            )
                        } else {
                            ExpressionEvaluator.evaluate(
                                content,
                                (contentMap[
                                    "variables"
                                ] as? Map<String, Any?>) ?: emptyMap()
                            )
                        }
                    }
                } ?: spanStyle
            val formattedSpanStyle: Map<String, Any?>? = (formattedSpanStyleValue as? Map<String, Any?>)?.let {
                VariableResolver.transformValue(it, contentMap, "style".startsWith("gradient"))
            } as Map<String, Any?>?
            val spanStyleParsed: SpanStyle? = formattedSpanStyle.fromMap(isLite)
            // If the style does not parse, the text is appended plain instead of being dropped.
            if (spanStyleParsed != null) {
                result.withStyle(spanStyleParsed) {
                    append(textExpr)
                }
            } else {
                result.append(textExpr)
            }
        } ?: run {
            // Neither entry resolved to a map, so the inner text is kept unstyled.
            result.append(
                textExpr
            )
        }
        // Moves past the closing brace, so the next literal copy starts right after this
        // placeholder.
        lastIndex = match.range.last + 1
    }
    // Appends any text after the last placeholder. For "Hi @1{there}!", this adds "!" after "Hi "
    // and the styled "there".
    if (lastIndex < input.length) {
        result.append(
            input.substring(
                lastIndex
            )
        )
    }
    return result.toAnnotatedString()
}
/**
 * Matching is exact and case-sensitive. Null or any unrecognised name returns null, leaving the
 * choice to the caller.
 */
fun String?.parseAlignment(): TextAlign? = when (this) {
    "Left" -> TextAlign.Left
    "Center" -> TextAlign.Center
    "Right" -> TextAlign.Right
    "Start" -> TextAlign.Start
    "End" -> TextAlign.End
    "Justify" -> TextAlign.Justify
    else -> null
}

/**
 * Same contract as parseAlignment: only these three exact names map to a decoration, and
 * everything else gives null.
 */
fun String?.parseTextDecoration(): TextDecoration? = when (this) {
    "None" -> TextDecoration.None
    "Underline" -> TextDecoration.Underline
    "LineThrough" -> TextDecoration.LineThrough
    else -> null
}
