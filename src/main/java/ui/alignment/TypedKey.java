/*
 * Generic class with no members, so its instances differ only by identity.
 */
package ui.alignment;

public final class TypedKey<T> {
}
