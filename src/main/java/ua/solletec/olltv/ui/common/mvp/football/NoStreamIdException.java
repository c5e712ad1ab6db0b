/*
 * Checked exception with an optional message; any code that throws it must declare or catch it.
 */
package ua.solletec.olltv.ui.common.mvp.football;

public class NoStreamIdException extends Exception {
    public NoStreamIdException() {
        super();
    }

    public NoStreamIdException(String message) {
        super(message);
    }

    private static final String TAG = NoStreamIdException.class.getSimpleName();

}
