package com.welvelia.shades.stack;

/**
 * What the scroll algorithm needs to know about the whole stack when it places the rows.
 */
public class StackAmbientState {
    public int contentHeight;
    public boolean appearing;
    public int topPadding;
    public int scrollY;
    public int layoutHeight;
    public float stackTranslation;
}
