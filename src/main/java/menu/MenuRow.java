package menu;

/**
 * The menu behind a stack row, which a partial swipe of the row uncovers (the stack's current one
 * is the row being touched).
 */
public interface MenuRow {
}
