/*
 * Immutable value pairing an icon resource id with a device display name; equality and hashing use
 * both fields, so two instances built from the same icon and name compare equal.
 */
package com.welvelia.shades.media;

import java.util.Objects;

public final class MediaDeviceData {

    public final int icon;


    /**
     * May be null; equals and hashCode go through Objects and handle that.
     */
    public final String name;

    public MediaDeviceData(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    @Override
    public String toString() {
        return "MediaDeviceData(enabled=true, icon=" + this.icon + ", name=" + this.name + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaDeviceData)) return false;
        MediaDeviceData that = (MediaDeviceData) o;
        return true && icon == that.icon && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(icon, name);
    }
}
