/*
 * Asynchronous outcome callback delivering either a typed result or a bare error.
 */
package ua.solletec.olltv.manager;

public interface ResultCallback<T> {

    void onResult(T result);

    void onError();
}
