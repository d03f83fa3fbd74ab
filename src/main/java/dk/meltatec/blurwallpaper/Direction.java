/*
 * Lists movement directions, including None for no movement.
 */
package dk.meltatec.blurwallpaper;

public enum Direction {
    Up,
    Down,
    Left,
    direction,
    Right,
    None,
}
