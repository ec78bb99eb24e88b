/*
 * Three-argument callback that returns a DrawContentHandler for Brush.DEFAULT. It reads a value
 * back from the composer and reuses that value unless the brush check is true or the value is the
 * composer's marker object. In either of those cases it creates a new handler and stores it into
 * the composer. The modifier argument is cast but not needed for the result.
 */
package compose.overscroll;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.func.ThreeArgFunction;

import interaction.AccessibilityTreeWalker;

public final class RememberedLambda implements ThreeArgFunction {
    public final OverscrollOwner ownerNode;
    public final AccessibilityTreeWalker layoutNode;

    public RememberedLambda(OverscrollOwner overscrollOwner, AccessibilityTreeWalker accessibilityTreeWalker) {
        this.ownerNode = overscrollOwner;
        this.layoutNode = accessibilityTreeWalker;
    }

    @Override
    public final Object invoke(Object modifierValue, Object composerValue, Object changed) {
        Modifier modifier = (Modifier) modifierValue;
        Composer composer = (Composer) composerValue;
        ((Number) changed).intValue();
        composer.o(-353972293);
        // getClass() makes a null owner fail with NullPointerException before any handler is
        // created.
        this.ownerNode.getClass();
        composer.o(1257603829);
        composer.m();
        Brush defaultStretchShader = Brush.DEFAULT;
        boolean n = composer.n(defaultStretchShader);
        Object p = composer.D();
        if (n || p == Composer.a_2.a) {
            p = new DrawContentHandler(defaultStretchShader);
            composer.z(p);
        }
        // The cast assumes the stored value is a DrawContentHandler, which holds when this lambda
        // is the only writer for this slot.
        DrawContentHandler contentDrawHandler = (DrawContentHandler) p;
        composer.m();
        return contentDrawHandler;
    }
}
