package ua.solletec.olltv.utils;

/**
 * A boolean holder that methods can update in place.
 */
public class MutableBoolean {
    private boolean value;

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }
}
