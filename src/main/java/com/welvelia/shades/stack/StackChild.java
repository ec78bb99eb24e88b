package com.welvelia.shades.stack;

/**
 * A stack view whose background follows the shade's colour and corner settings.
 */
public interface StackChild {
    void refreshBackground();
}
