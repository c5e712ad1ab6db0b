/*
 * Bundles a Throwable, a Retrofit Call typed to OkHttp's Response, and a request code string, all
 * set in the constructor.
 */
package ua.solletec.olltv.event;

import okhttp3.Response;

import retrofit2.Call;

public class RequestFailed {


    public RequestFailed(Throwable error, Call<Response> call, String requestCode) {
        this.error = error;
        this.call = call;
        this.requestCode = requestCode;
    }

    private Throwable error;

    private Call<Response> call;

    private String requestCode;


    /**
     * Drops the first character, e.g. "a42" becomes "42"; a null code throws NullPointerException
     * and an empty one throws StringIndexOutOfBoundsException.
     */
    public String getRequestCode() {
        return requestCode.substring(1);
    }

    public Throwable getError() {
        return error;
    }

    public Call<Response> getCall() {
        return call;
    }
}
