package app.ui;

public final class Constants {
    static {
        defaultValue = 0;
        new w.a_2<>();
    }

    public static final int defaultValue;
}
