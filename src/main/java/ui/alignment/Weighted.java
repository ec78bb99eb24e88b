/*
 * Context element that exposes a weight. Unless an implementation overrides getKey, all of them
 * share the single WeightKey instance as their key.
 */
package ui.alignment;

import keyed.KeyedContext;

public interface Weighted extends KeyedContext.Element {
    float getWeight();

    @Override
    default KeyedContext.Key<?> getKey() {
        return WeightKey.INSTANCE;
    }

    public final class WeightKey implements KeyedContext.Key<Weighted> {
        public static final WeightKey INSTANCE = new WeightKey();
    }
}
