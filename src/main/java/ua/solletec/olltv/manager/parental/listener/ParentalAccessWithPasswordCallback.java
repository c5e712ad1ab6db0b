/*
 * Listener with two outcomes: accessIsProvided carries a string, and accessIsRejected carries
 * nothing.
 */
package ua.solletec.olltv.manager.parental.listener;

public interface ParentalAccessWithPasswordCallback {
    void accessIsProvided(String str);

    void accessIsRejected();
}
