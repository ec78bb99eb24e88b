/*
 * Declares the two vertical directions, UP and DOWN, as a nested enum.
 */
package app.anim;

public interface Directions {
    enum Direction {
        UP, DOWN
    }
}
