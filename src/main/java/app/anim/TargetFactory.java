/*
 * Turns an object into the AnimTarget that animates it.
 */
package app.anim;

public interface TargetFactory<T> {
    AnimTarget<?> createTarget(T object);
}
