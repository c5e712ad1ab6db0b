/*
 * Holds one lock flag chosen at construction, with no way to change it.
 */
package ua.solletec.olltv.event;

public class LockScrollListenerEvent {

    private boolean lock;

    public LockScrollListenerEvent(boolean lock) {
        this.lock = lock;
    }

    public boolean isLock() {
        return lock;
    }
}
