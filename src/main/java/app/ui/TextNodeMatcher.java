/*
 * Scores each walked node's text and content description against the search string and keeps the
 * best clickable match in the walker. A node that is not clickable can stand in through its
 * clickable, non-Button parent. Scores below 0.8, or below the walker's current best, are ignored.
 * Only an exact score of 1.0 returns true.
 */
package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import common.AccessibilityTreeWalker;

/**
 * Predicate that matches nodes whose text fuzzy-matches a search string above a threshold.
 * Updates the AccessibilityTreeWalker with the best match found so far.
 */
public final class TextNodeMatcher implements AccessibilityTreeWalker.NodeFilter {
    public final AccessibilityTreeWalker finder;
    public final String searchText;

    public TextNodeMatcher(AccessibilityTreeWalker finder, String searchText) {
        this.finder = finder;
        this.searchText = searchText;
    }

    @Override
    public final boolean matches(AccessibilityNodeInfo node) {
        // In debug mode plain TextView nodes are skipped before any scoring.
        if (AccessibilityTreeWalker.debug && "android.widget.TextView".contentEquals(node.getClassName())) {
            return false;
        }

        // The higher of the text and description scores is used; a node with neither scores 0 and
        // is rejected.
        double score = 0.0;
        if (node.getText() != null) {
            String nodeText = AccessibilityTreeWalker.normalize(node.getText());
            score = IconShapes.similarity(this.searchText, nodeText);
        }
        if (node.getContentDescription() != null) {
            String nodeText = AccessibilityTreeWalker.normalize(node.getContentDescription());
            score = Math.max(IconShapes.similarity(this.searchText, nodeText), score);
        }
        // Equal scores pass, so a later node that ties the best (say both at 0.9) replaces the
        // earlier one.
        if (score < 0.8 || score < finder.bestScore) {
            return false;
        }
        if (node.isClickable()) {
            try {
                // The previous best is recycled before it is replaced. A null previous best throws
                // here and is swallowed.
                finder.found.recycle();
            } catch (Throwable ignored) {
            }
            // Keeps its own instance from obtain rather than the walker's node.
            finder.found = AccessibilityNodeInfo.obtain(node);
            finder.bestScore = score;
            // Lesser matches are still recorded but return false.
            return score == 1.0;
        } else {
            AccessibilityNodeInfo parent = node.getParent();
            if (parent != null) {
                // The parent from getParent is recycled on every path once it has been used or
                // rejected.
                if (!parent.isClickable()
                        || "android.widget.Button".contentEquals(parent.getClassName())) {
                    parent.recycle();
                } else {
                    try {
                        finder.found.recycle();
                    } catch (Throwable ignored) {
                    }
                    finder.found = AccessibilityNodeInfo.obtain(parent);
                    parent.recycle();
                    finder.bestScore = score;
                    return score == 1.0;
                }
            }
            return false;
        }
    }
}
