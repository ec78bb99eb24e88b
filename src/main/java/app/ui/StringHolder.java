package app.ui;

/** The premium feature the user is trying out: its preference key stays unlocked. */
public final class StringHolder {
    public static String cachedValue;

    private StringHolder() {}
}
