/*
 * A single callback that receives a premium state change. LayoutPrefsFragment implements it to
 * gate or ungate its options.
 */
package app.prefs;

public interface LayoutPrefsListener {
  void setPremium(boolean premium);
}
