/*
 * Computes the layout state of a transitioning view from two constraint sets loaded at
 * construction and applies it. Measured states are cached per location in measureStates, and
 * transitionLayout recomputes one only when its width changes. applyTransition records its
 * arguments and gives the lastState state to the layout in viewCache as its measure state. When
 * transitionLayout is set, it then blends the targetState state toward the lastState state by
 * progress, child by child (position, size, alpha, scale, visibility), in the reused
 * tempMeasureState. A deep copy of that result is then set on the same cached layout.
 */
package com.welvelia.shades.media;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;

import com.welvelia.shades.util.animation.TransitionLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import math.MathUtils;
import ref.ValueHolder;
import transition.TransitionViewState;
import transition.WidgetState;

public final class ConstraintStateApplier {

    /**
     * endConstraints is used for location 0, and startConstraints for every other location.
     */
    public final ConstraintSet startConstraints;
    public final ConstraintSet endConstraints;

    public TransitionLayout transitionLayout;
    /**
     * Holds the TransitionLayout that receives both the measure state and the final state.
     */
    public final ValueHolder viewCache;
    /**
     * Maps each location to the last state computed for it. An entry is valid only for the width
     * stored inside it.
     */
    public final LinkedHashMap measureStates;

    /**
     * Together with targetState and progress below, these keep the arguments of the latest
     * applyTransition call. They hold -1 and 1.0 until the first call.
     */
    public int currentState;
    public int lastState;
    public int targetState;
    public float progress;

    /**
     * A scratch state reused by every blending call. The layout only ever gets a copy of it.
     */
    public final TransitionViewState tempMeasureState;

    /**
     * Both constraint sets are loaded from resources here. The cache starts empty, so
     * transitionLayout must be assigned before any state can be produced.
     */
    public ConstraintStateApplier(Context context) {
        ConstraintSet startSet = new ConstraintSet();
        this.startConstraints = startSet;
        this.endConstraints = new ConstraintSet();
        this.viewCache = new ValueHolder(6);
        this.measureStates = new LinkedHashMap();
        this.tempMeasureState = new TransitionViewState();
        this.currentState = -1;
        this.lastState = -1;
        this.targetState = -1;
        this.progress = 1.0f;
        startSet.load(context, 2132148227);
        this.endConstraints.load(context, 2132148228);
    }

    /**
     * Returns the cached state for location when its width matches. Otherwise it recomputes into
     * the existing object, or a new one, and stores the result. Example: location 0 is cached at
     * width 1000 and requested at 1080, so it is recalculated against endConstraints and
     * overwritten. Returns null only when a recomputation is needed while transitionLayout is
     * null.
     */
    public final TransitionViewState getMeasureState(int width, int location) {
        TransitionViewState viewState = (TransitionViewState) this.measureStates.get(location);
        if (viewState != null && viewState.width == width) {
            return viewState;
        }
        TransitionLayout transitionLayout2 = this.transitionLayout;
        if (transitionLayout2 == null) {
            return null;
        }
        if (viewState == null) {
            viewState = new TransitionViewState();
        }
        transitionLayout2.calculateViewState(width, location == 0 ? this.endConstraints : this.startConstraints, viewState);
        this.measureStates.put(location, viewState);
        return viewState;
    }

    /**
     * The first argument is used as the width for both lookups, and lastState and targetState are
     * used as locations. Progress 1 yields the lastState state unchanged, progress 0 yields the
     * targetState state, and values in between blend the two. The four fields are written first,
     * even when no state can be computed.
     */
    public final void applyTransition(int currentState, float progress, int targetState, int lastState) {
        this.currentState = currentState;
        this.lastState = lastState;
        this.targetState = targetState;
        this.progress = progress;
        TransitionViewState measureState = getMeasureState(currentState, lastState);
        if (measureState != null) {
            // The viewCache layout always gets the unblended lastState state as its measure state,
            // and it gets it before any blending.
            TransitionLayout measureLayout = (TransitionLayout) this.viewCache.value;
            if (measureLayout != null) {
                measureLayout.setMeasureState(measureState);
            }
            if (this.transitionLayout != null) {
                TransitionViewState measureState2 = getMeasureState(currentState, targetState);
                // If the targetState state cannot be computed, the lastState state is used
                // whatever the progress.
                if (progress != 1.0f && measureState2 != null) {
                    if (progress != 0.0f) {
                        ViewGroup transitionLayout3 = (TransitionLayout) this.viewCache.value;
                        TransitionViewState blendedState = this.tempMeasureState;
                        if (transitionLayout3 != null) {
                            int childCount = transitionLayout3.getChildCount();
                            // Blending walks the viewCache layout's children by view id. An id
                            // missing from either state gets no update in this pass.
                            for (int i = 0; i < childCount; i++) {
                                int id = transitionLayout3.getChildAt(i).getId();
                                WidgetState widgetState = (WidgetState) blendedState.widgetStates.get(id);
                                // Entries in tempMeasureState carry over between calls and are
                                // allocated only for ids not seen before.
                                if (widgetState == null) {
                                    widgetState = new WidgetState(511);
                                }
                                WidgetState startWidget = (WidgetState) measureState2.widgetStates.get(id);
                                if (startWidget != null) {
                                    WidgetState endWidget = (WidgetState) measureState.widgetStates.get(id);
                                    if (endWidget != null) {
                                        boolean gone = startWidget.gone;
                                        int measureHeight;
                                        float scale;
                                        int measureWidth;
                                        float alphaProgress;
                                        float sizeProgress;
                                        // When visibility differs, the switch is delayed. An
                                        // appearing widget stays gone below progress 0.8, and at
                                        // 0.9 alphaProgress is (0.9-0.8)/0.2 = 0.5. A disappearing
                                        // widget at 0.1 also gets 0.5, and it turns gone once
                                        // progress passes about 0.2. alphaProgress falls outside
                                        // 0..1 only while the widget is gone.
                                        if (gone != endWidget.gone) {
                                            boolean newGone = true;
                                            if (gone) {
                                                // The widget appears during the last 20% of the transition
                                                alphaProgress = (progress - 0.8f) / 0.19999999f * 1.0f + 0.0f;
                                                if (!(progress < 0.8f)) {
                                                    newGone = false;
                                                }
                                                float endScale = endWidget.scale;
                                                measureWidth = endWidget.measureWidth;
                                                measureHeight = endWidget.measureHeight;
                                                scale = MathUtils.lerp(endScale * 0.8f, endScale, progress);
                                                // Size stays at the end widget's values, the visible
                                                // side while the widget appears.
                                                sizeProgress = 1.0f;
                                            } else {
                                                // The widget disappears during the first 20% of the transition
                                                alphaProgress = (progress - 0.0f) / 0.19999999f * 1.0f + 0.0f;
                                                if (!(progress > 0.19999999f)) {
                                                    newGone = false;
                                                }
                                                float startScale = startWidget.scale;
                                                measureWidth = startWidget.measureWidth;
                                                measureHeight = startWidget.measureHeight;
                                                scale = MathUtils.lerp(startScale, startScale * 0.8f, progress);
                                                // Size stays at the start widget's values, the
                                                // visible side while the widget disappears.
                                                sizeProgress = 0.0f;
                                            }
                                            widgetState.gone = newGone;
                                        } else {
                                            widgetState.gone = gone;
                                            measureWidth = endWidget.measureWidth;
                                            measureHeight = endWidget.measureHeight;
                                            scale = MathUtils.lerp(startWidget.scale, endWidget.scale, progress);
                                            alphaProgress = progress;
                                            // With equal visibility, alpha and size follow
                                            // progress directly, and the measure size comes from
                                            // the lastState widget.
                                            sizeProgress = alphaProgress;
                                        }
                                        float y = MathUtils.lerp(startWidget.y, endWidget.y, progress);
                                        widgetState.x = MathUtils.lerp(startWidget.x, endWidget.x, progress);
                                        widgetState.y = y;
                                        widgetState.alpha = MathUtils.lerp(startWidget.alpha, endWidget.alpha, alphaProgress);
                                        widgetState.width = (int) MathUtils.lerp(startWidget.width, endWidget.width, sizeProgress);
                                        widgetState.height = (int) MathUtils.lerp(startWidget.height, endWidget.height, sizeProgress);
                                        // A NaN scale is replaced by 1 before it is stored.
                                        if (Float.isNaN(scale)) {
                                            scale = 1.0f;
                                        }
                                        widgetState.scale = scale;
                                        widgetState.measureWidth = measureWidth;
                                        widgetState.measureHeight = measureHeight;
                                        blendedState.widgetStates.put(id, widgetState);
                                    }
                                }
                            }
                            // The overall width and height are blended with the plain progress,
                            // not the per-widget alpha or size progress.
                            blendedState.width = (int) MathUtils.lerp(measureState2.width, measureState.width, progress);
                            blendedState.height = (int) MathUtils.lerp(measureState2.height, measureState.height, progress);
                        }
                        measureState = blendedState;
                    } else {
                        measureState = measureState2;
                    }
                }
                // The copy gets fresh WidgetState objects. Later calls rewrite tempMeasureState
                // and the cached states in place, and that leaves what the layout received
                // untouched.
                TransitionViewState stateCopy = new TransitionViewState();
                stateCopy.width = measureState.width;
                stateCopy.height = measureState.height;
                for (Map.Entry entry : (Set<Map.Entry>) measureState.widgetStates.entrySet()) {
                    Map map = stateCopy.widgetStates;
                    Integer num = (Integer) entry.getKey();
                    WidgetState value = (WidgetState) entry.getValue();
                    map.put(num, new WidgetState(value.x, value.y, value.width, value.height, value.measureWidth, value.measureHeight, value.alpha, value.scale, value.gone));
                }
                TransitionLayout stateLayout = (TransitionLayout) this.viewCache.value;
                if (stateLayout != null) {
                    stateLayout.setState(stateCopy);
                }
            }
        }
    }
}
