/*
 * Position at the origin, unselected and disabled until changed.
 */
package app.model;

import android.graphics.Point;

public class CanvasState {
    public Point position = new Point(0, 0);
    public boolean selected = false;
    public boolean enabled = false;
}
