/*
 * Modifier node that owns an overscroll effect. Its constructor builds an OverscrollEffectImpl
 * around a new AnimatedEffect, with an InvalidateLambda bound to this node. It registers that
 * effect as a delegate and keeps it in a final field for callers. The pull distance, brush factory
 * and density given to it are stored in mutable fields.
 */
package compose.overscroll;

import draw.AnimatedEffect;
import draw.OverscrollEffect;
import draw.OverscrollEffectImpl;

import graphics.BrushBase;
import graphics.BrushFactory;
import graphics.DensityProvider;

import node.DelegatingNode;
import node.DrawModifierNode;

import scope.DrawScope;

public final class EdgeEffectModifierNode extends DelegatingNode implements DrawModifierNode {
    public EdgeEffectSpec lastEffect;
    public final OverscrollEffect overscrollEffect;
    public BrushBase scrollState;
    public DensityProvider density;
    public float pullDistance;

    public EdgeEffectModifierNode(float pullDistance, BrushFactory brushFactory, DensityProvider density) {
        this.pullDistance = pullDistance;
        this.scrollState = brushFactory;
        this.density = density;
        InvalidateLambda invalidateLambda = new InvalidateLambda(this, 0);
        OverscrollEffectImpl overscrollEffectImpl = new OverscrollEffectImpl(new AnimatedEffect(), invalidateLambda);
        // The effect is registered as a delegate before it is published in the field.
        delegate(overscrollEffectImpl);
        this.overscrollEffect = overscrollEffectImpl;
    }

    /**
     * This hook and shouldDrawOverscroll both return false unconditionally, and draw is empty, so
     * the node itself adds no drawing.
     */
    @Override
    public final boolean canHandleEvents() {
        return false;
    }

    @Override
    public final void draw(DrawScope drawScope) {
    }

    @Override
    public final boolean shouldDrawOverscroll() {
        return false;
    }
}
