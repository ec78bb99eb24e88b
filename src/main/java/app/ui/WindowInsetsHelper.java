package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.navigation.NavigationView;
import com.welvelia.micontrolcenter.R;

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
            contentView = navView.getHeaderView(0);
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
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new PaddingApplier(
            finalToolbar, finalBottom, contentView,
            originalLeft, originalTop, originalRight, originalBottom
        ));
    }

    /**
     * Takes the window's insets controller and asks for light status and navigation bars.
     */
    public static void applyEdgeToEdge(AppCompatActivity activity) {
        Window window = activity.getWindow();
        final View rootView = activity.getWindow().getDecorView();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, rootView);

        controller.setAppearanceLightStatusBars(true);
        controller.setAppearanceLightNavigationBars(true);
    }
}
