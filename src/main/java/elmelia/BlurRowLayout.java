/*
 * Lays out three child views: the center one centered horizontally at the top, the left and right
 * ones pinned to the edges. It also derives tileCount and maxOffset, and RevealAnimListener uses
 * maxOffset as its scale target.
 */
package elmelia;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class BlurRowLayout extends FrameLayout {
    public View centerView, leftView, rightView;
    public int sideWidth, sideHeight, centerWidth, centerHeight, tileCount, maxOffset;

    public BlurRowLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cl = width / 2 - centerWidth / 2;
        this.tileCount = width / centerWidth + 4;
        // Integer division runs first: height 600 with sideHeight 100 gives 6 * 2 = 12. The size
        // fields must be non-zero before the first layout.
        this.maxOffset = (b - t) / sideHeight * 2;
        centerView.layout(cl, 0, cl + centerWidth, centerHeight);
        leftView.layout(0, 0, sideWidth, sideHeight);
        rightView.layout(width - sideWidth, 0, width, sideHeight);
    }
}
