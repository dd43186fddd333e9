package render.planet;

public class ViewParams {
    /**
     * Shared by every PlanetRenderer, so a new renderer keeps the current zoom, rotation and other
     * settings.
     */
    public static ViewParams instance;

    public float zoom, rotate, latitude, longitude, wrap, twist, bulge;

    /**
     * Creates the parameters with their initial values
     */
    public ViewParams() {
        reset();
    }

    /**
     * Initial render parameters
     */
    public final void reset() {
        zoom = 0.4f;
        rotate = 0f;
        latitude = 90f;
        longitude = 0f;
        wrap = 0f;
        twist = 0f;
        bulge = 0f;
    }
}
