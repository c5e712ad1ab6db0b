/*
 * Ignores errors, so subclasses only need to implement onSuccess.
 */
package ua.solletec.olltv.manager;

public abstract class SuccessCallback implements ActionCallback {

    @Override
    public void onError() {
        //do nothing
    }
}
