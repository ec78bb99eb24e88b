/*
 * Overscroll owner that can also create an effect for a given node.
 */
package compose.overscroll;

import interaction.AccessibilityTreeWalker;

public interface OverscrollFactory extends OverscrollOwner {
    EffectProvider.Effect createEffect(AccessibilityTreeWalker ownerNode);
}
