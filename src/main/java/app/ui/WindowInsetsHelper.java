package app.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.navigation.NavigationView;
import com.welvelia.micontrolcenter.R;

import v3.f2_2;
import v3.j2_2;
import v3.k2_2;

/**
 * Utility class for window inset handling.
 */
public final class WindowInsetsHelper {

    /**
     * Applies window insets padding to activity views.
     *
     * @param activity the activity to apply insets to
     * @param toolbarView optional view to apply top padding (pass null to auto-detect)
     * @param bottomContainer optional container to apply bottom padding (pass null to auto-detect)
     */
    public static void applyWindowInsetsPadding(AppCompatActivity activity,
                                                 ConstraintLayout toolbarView,
                                                 ConstraintLayout bottomContainer) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }

        final View rootView = root.getChildAt(0);
        if (rootView == null) {
            return;
        }

        // Fall back to the toolbar, then the app bar layout, then the root view
        View toolbar = activity.findViewById(R.id.toolbar);
        View appBarLayout = activity.findViewById(R.id.app_bar_layout);
        View finalToolbar;
        if (toolbarView != null) {
            finalToolbar = toolbarView;
        } else if (toolbar != null) {
            finalToolbar = toolbar;
        } else if (appBarLayout != null) {
            finalToolbar = appBarLayout;
        } else {
            finalToolbar = rootView;
        }

        // Fall back to the banner container, then the root view
        View container = activity.findViewById(R.id.bannerContainer);
        View finalBottom;
        if (bottomContainer != null) {
            finalBottom = bottomContainer;
        } else if (container != null) {
            finalBottom = container;
        } else {
            finalBottom = rootView;
        }

        // First child of the navigation view's inner container
        NavigationView navView = (NavigationView) activity.findViewById(R.id.nav_view);
        final View contentView;
        if (navView != null) {
            contentView = navView.j.c.getChildAt(0);
        } else {
            contentView = null;
        }

        // Store original padding values
        final int originalLeft;
        final int originalTop;
        final int originalRight;
        final int originalBottom;
        if (contentView != null) {
            originalLeft = contentView.getPaddingStart();
            originalTop = contentView.getPaddingTop();
            originalRight = contentView.getPaddingEnd();
            originalBottom = contentView.getPaddingBottom();
        } else {
            originalLeft = 0;
            originalTop = 0;
            originalRight = 0;
            originalBottom = 0;
        }

        // Listen for window insets on the root view
        v3.r0_2.d_2.n(rootView, new PaddingApplier(
            finalToolbar, finalBottom, contentView,
            originalLeft, originalTop, originalRight, originalBottom
        ));
    }

    /**
     * Creates the version-specific insets controller for the window and enables both of its flags.
     */
    public static void applyEdgeToEdge(AppCompatActivity activity) {
        Window window = activity.getWindow();
        final View rootView = activity.getWindow().getDecorView();
        v3.e0_2 insetsController = new v3.e0_2(rootView);

        int sdk = Build.VERSION.SDK_INT;
        ar.y0_2 controller;
        if (sdk >= 35) {
            controller = new k2_2(window, insetsController);
        } else if (sdk >= 30) {
            controller = new j2_2(window, insetsController);
        } else {
            controller = new f2_2(window, insetsController);
        }

        controller.e(true);
        controller.d(true);
    }
}
