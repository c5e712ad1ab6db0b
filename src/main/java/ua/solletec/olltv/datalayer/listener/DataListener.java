/*
 * Callback receiving a loaded value of type T, or an error without details.
 */
package ua.solletec.olltv.datalayer.listener;

public interface DataListener<T> {

    void onDataLoaded(T data);

    void onError();
}
