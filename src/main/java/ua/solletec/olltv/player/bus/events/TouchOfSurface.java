package ua.solletec.olltv.player.bus.events;

/**
 * Posted on the bus when the player surface is touched, with the touch coordinates.
 */
public class TouchOfSurface {
    private final float x;
    private final float y;

    public TouchOfSurface(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
