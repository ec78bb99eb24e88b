/*
 * Holds one shared, mutable AccessibilityTreeWalker value, initially UNKNOWN.
 */
package app.tile.state;

import accessibility.AccessibilityTreeWalker;

public final class TileStates {

    public static AccessibilityTreeWalker state = AccessibilityTreeWalker.UNKNOWN;
}
