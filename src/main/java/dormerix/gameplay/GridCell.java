/*
 * Mutable column and row pair, both starting at zero.
 */
package dormerix.gameplay;

/**
 * Column/row marker.
 */
public final class GridCell {

    public int col = 0;
    public int row = 0;
}
