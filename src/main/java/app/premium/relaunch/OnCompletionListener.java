/*
 * Callback interface with a single onComplete method that takes no arguments and returns nothing.
 */
package app.premium.relaunch;

public interface OnCompletionListener {
    
    void onComplete();
}
