/*
 * Describes one logged request and its response. The fields are filled through chained setters and
 * turned into a single tab-separated line by toString. RequestType holds the strings meant for
 * requestType.
 */
package ru.valvonex.models;

import android.content.ContentValues;

import ru.valvonex.utils.DateUtils;

public class AppLog {
    /**
     * A date as a long, printed through DateUtils.formatIviDate. In toString the value 0 means the
     * date is unset and is skipped.
     */
    protected long requestDate;
    protected String requestType;
    protected String httpMethod;
    protected String requestUrl;
    protected String params;
    protected int responseCode;
    protected String responseMessage;
    protected long responseTime;

    /**
     * Each setter returns this so calls can be chained, for example new
     * AppLog().setHttpMethod("GET").setResponseCode(200).
     */
    public AppLog setRequestDate(long requestDate) {
        this.requestDate = requestDate;
        return this;
    }

    public long getRequestDate() {
        return requestDate;
    }

    public AppLog setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public String getRequestType() {
        return requestType;
    }

    public AppLog setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public AppLog setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public AppLog setParams(String params) {
        this.params = params;
        return this;
    }

    public String getParams() {
        return params;
    }

    public AppLog setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public AppLog setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
        return this;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public AppLog setResponseTime(long responseTime) {
        this.responseTime = responseTime;
        return this;
    }

    public long getResponseTime() {
        return responseTime;
    }

    @Override
    public String toString() {
        // Each field that is set is followed by a tab, while null strings and zero numbers are
        // dropped entirely, so there are no empty columns. For example, method "GET", code 200 and
        // time 35 give "GET\t200\t35", with no tab after the last field. A response code of 0 is
        // therefore never printed.
        return new StringBuilder()
                .append(requestDate == 0 ? "" : DateUtils.formatIviDate(requestDate) + "\t")
                .append(requestType == null ? "" : requestType + "\t")
                .append(httpMethod == null ? "" : httpMethod + "\t")
                .append(requestUrl == null ? "" : requestUrl + "\t")
                .append(params == null ? "" : params + "\t")
                .append(responseCode == 0 ? "" : responseCode + "\t")
                .append(responseMessage == null ? "" : responseMessage + "\t")
                .append(responseTime == 0 ? "" : responseTime)
                .toString();
    }

    /**
     * Callers get null from this class, so they must handle a null result.
     */
    public ContentValues getContentValues() {
        return null;
    }

    /**
     * Plain string constants, not an enum, so requestType still accepts any other string.
     */
    public final static class RequestType {
        public static final String LOG = "log";
        public static final String ERROR = "error";
        public static final String MAPI = "mapi";
        public static final String LIGHT_SERVER = "light_server";
    }
}
