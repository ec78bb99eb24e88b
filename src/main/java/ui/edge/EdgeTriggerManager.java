/*
 * Keeps edge trigger strips, shown as accessibility overlay windows, in sync with a stored
 * preference string. loadTriggers compares each comma-separated entry with the last applied one in
 * triggerIds and rebuilds only the entries that changed. For each such entry it adds, updates or
 * removes the window for that gravity. showTriggers and hideTriggers attach or detach all known
 * strips together, guarded by visible, and applyExpansion fades and slides them by a fraction. The
 * screen's real size, read once in the constructor, sizes every strip.
 */
package ui.edge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class EdgeTriggerManager {
	public final WindowManager windowManager;
	public final Context context;
	public final ArrayList<EdgeTriggerView> triggerViews = new ArrayList<>(3);
	/**
	 * Holds the last applied entry for each slot. loadTriggers reads it by index, so the stored
	 * string may hold at most three entries.
	 */
	public final ArrayList<String> triggerIds = new ArrayList<>(3);
	public final int screenWidth;
	public final int screenHeight;
	public boolean hideOnStart;
	/**
	 * Starts true; showTriggers and hideTriggers act only when this flag flips, so repeated calls
	 * do nothing.
	 */
	public boolean visible = true;
	public boolean editMode;
	public boolean pendingHide;
	public boolean pendingShow;
	/**
	 * While true, applyExpansion ignores every value until it sees exactly 0, which clears the
	 * flag.
	 */
	public boolean expanding;
	/**
	 * Views that edge touches are forwarded to. A strip picks one by its target class when
	 * loadTriggers applies it, so both must be set before loading.
	 */
	public View primaryTarget;
	public View secondaryTarget;
	public boolean shouldVibrate;

	public EdgeTriggerManager(Context context, WindowManager windowManager) {
		this.windowManager = windowManager;
		this.context = context;
		// Seeding with the bare index strings means any real entry, which contains slash-separated
		// fields, differs from them, so the first load applies every entry.
		triggerIds.add("0");
		triggerIds.add("1");
		triggerIds.add("2");
		Point size = new Point();
		// getRealSize includes the system bars, so strip lengths are fractions of the full
		// physical screen.
		windowManager.getDefaultDisplay().getRealSize(size);
		this.screenWidth = size.x;
		this.screenHeight = size.y;
	}

	public void showTriggers() {
		if (visible) return;
		visible = true;
		for (EdgeTriggerView triggerView : triggerViews) {
			// addView errors, such as a view that is already attached, are swallowed so one strip
			// cannot stop the rest.
			try {
				windowManager.addView(triggerView, triggerView.getLayoutParams());
			} catch (Throwable ignored) {
			}
		}
	}

	public void hideTriggers() {
		if (!visible) return;
		visible = false;
		for (EdgeTriggerView triggerView : triggerViews) {
			try {
				windowManager.removeViewImmediate(triggerView);
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * EdgeTriggerView turns the value into alpha 1 - expansion and an offset of expansion times
	 * its size, so 0 is fully shown.
	 */
	public void applyExpansion(float expansion) {
		if (expanding) {
			if (expansion == 0) expanding = false;
		} else {
			for (EdgeTriggerView triggerView : triggerViews) {
				triggerView.setExpansion(expansion);
			}
		}
	}

	// format is: enabled/gravity/color/lengthFactor/thicknessDp/marginFactor/useSecondaryTarget
	// separated by comma for different edges
	public void loadTriggers(SharedPreferences prefs) {
		// A missing preference leaves the current strips untouched.
		String triggerSettings = prefs.getString("edge_triggers", null);
		if (triggerSettings != null) {
			// Each comma-separated entry is a slash-separated field list, and its position is its
			// slot in triggerIds.
			ArrayList<String> triggersStr = new ArrayList<>(Arrays.asList(triggerSettings.split(",")));
			// start by updating triggers that have been modified
			for (int i = 0; i < triggersStr.size(); i++) {
				String nt = triggersStr.get(i);
				// An unchanged entry is skipped entirely, so its strip keeps its window and view
				// state.
				if (!nt.equals(triggerIds.get(i))) {
					// this view was modified, so modify
					triggerIds.set(i, nt);
					String[] split = nt.split("/");
					// An existing view is found by gravity, not by slot index.
					final int gravity = Integer.parseInt(split[1]);
					boolean enabled = Boolean.parseBoolean(split[0]);
					EdgeTriggerView existingView = null;
					// A disabled entry removes the first view with the same gravity, if any, and
					// creates nothing. triggerIds still records the entry, so it is not processed
					// again.
					if (!enabled) {
						for (EdgeTriggerView triggerView : triggerViews) {
							if (triggerView.getGravity() == gravity) {
								// found the one that was removed, remove it from window
								try {
									windowManager.removeViewImmediate(triggerView);
								} catch (Throwable ignored) {
								}
								triggerViews.remove(triggerView);
								break;
							}
						}
						continue;
					}
					for (EdgeTriggerView triggerView : triggerViews) {
						if (triggerView.getGravity() == gravity) {
							existingView = triggerView;
							break;
						}
					}
					// Reusing the view for this gravity means its window is updated instead of a
					// second one being added.
					EdgeTriggerView view = (existingView != null ) ? existingView : new EdgeTriggerView(context);
					view.setTriggerGravity(gravity);
					view.setEditMode(editMode);
					view.setShouldVibrate(shouldVibrate);
					view.setColor(Integer.parseInt(split[2]));
					// Field 6 is optional; without it targetClass keeps its current value, which
					// is 0 for a new view.
					if (split.length > 6) {
						view.setTargetClass(Boolean.parseBoolean(split[6]) ? 1 : 0);
					}
					if (view.getTargetClass() == 0 ) {
						view.setTargetView(primaryTarget);
					} else {
						view.setTargetView(secondaryTarget);
					}

					WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
					boolean addView = false;
					// A view without layout params has never been added, so a fresh overlay layout
					// is built and the view is added rather than updated.
					if (lp == null) {
						lp = new WindowManager.LayoutParams(0, 0, 0, 0,
								WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
										| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
								PixelFormat.TRANSLUCENT);
						addView = true;
					}
					final float widthFactor = Float.parseFloat(split[3]);
					final float outerPadding = Float.parseFloat(split[5]);
					// The margin is outerPadding times (1 - widthFactor). For example, widthFactor
					// 0.5 and marginFactor 0.2 give 0.2 - 0.1 = 0.1, a tenth of the screen as a
					// window margin fraction.
					final float margin = outerPadding - widthFactor * outerPadding;
					final int primaryHeight = DisplayUtils.dpToPx(context, Integer.parseInt(split[4]));
					// Bottom strips run along the width, for example 1080 px at widthFactor 0.5
					// gives 540 px, and use the dp thickness as height. Side strips swap the two
					// and scale by the screen height.
					if (gravity == Gravity.BOTTOM) {
						lp.width = (int) (screenWidth * widthFactor);
						lp.height = primaryHeight;
						lp.gravity = gravity | Gravity.LEFT;
						lp.horizontalMargin = margin;
					} else {
						lp.width = primaryHeight;
						lp.height = (int) (screenHeight * widthFactor);
						lp.gravity = gravity | Gravity.TOP;
						lp.verticalMargin = margin;
					}
					try {
						if (addView) {
							windowManager.addView(view, lp);
							triggerViews.add(view);
						} else windowManager.updateViewLayout(view, lp);
					} catch (Throwable ignored) {
						// On failure the slot is reset to its bare index string, which differs
						// from any real entry, so the next load retries it. A failed add also
						// leaves the view out of triggerViews.
						triggerIds.set(i, String.valueOf(i));
					}
				}
			}
		}
	}

}
