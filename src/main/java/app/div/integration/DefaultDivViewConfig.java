/*
 * An empty DivViewConfig implementation that adds no overrides of its own.
 */
package app.div.integration;

import com.yandex.div.core.DivViewConfig;

public final class DefaultDivViewConfig implements DivViewConfig {
}
