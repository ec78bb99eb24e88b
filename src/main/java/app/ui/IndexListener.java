/*
 * Single-method callback that receives an integer index.
 */
package app.ui;

public interface IndexListener {
    void onIndex(int index);
}
