/*
 * Immutable value holding one of two outcomes, Success or Cancel; the two static factories build
 * each one, and getType lets whoever receives the event branch on it.
 */
package ua.solletec.olltv.ui.common.view.dialog.event;

public class ParentalDialogEvent {

    public enum Type {
        Success,
        Cancel
    }

    private final Type mType;

    public ParentalDialogEvent(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public static ParentalDialogEvent success() {
        return new ParentalDialogEvent(ParentalDialogEvent.Type.Success);
    }

    public static ParentalDialogEvent cancel() {
        return new ParentalDialogEvent(ParentalDialogEvent.Type.Cancel);
    }

}
