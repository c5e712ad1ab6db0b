/*
 * DataListener whose two callbacks do nothing, for callers that ignore results.
 */
package ua.solletec.olltv.datalayer.listener;

public class EmptyDataListenerImpl<T> implements DataListener<T> {

    @Override
    public void onDataLoaded(T data) {

    }

    @Override
    public void onError() {

    }
}
