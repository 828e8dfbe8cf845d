/*
 * Enumerates three alignment positions, LEFT, CENTER and RIGHT, with ordinals 0 to 2.
 */
package app.layout;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT,
}
