/*
 * Wraps a message string that getCode later parses as a decimal integer.
 */
package ua.solletec.olltv.event;

public class ErrorInResponse {

    private String mMsg;




    public ErrorInResponse(String msg) {
        mMsg = msg;
    }

    /**
     * A message of "404" gives 404; a null or non-integer message throws NumberFormatException.
     */
    public int getCode(){
       return Integer.parseInt(mMsg);
    }
}
