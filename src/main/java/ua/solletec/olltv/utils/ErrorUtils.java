/*
 * Offers a static hook for non-fatal exceptions whose body ignores its argument.
 */
package ua.solletec.olltv.utils;

public class ErrorUtils {
    public static void reportNonFatal(Exception e){
        // do nothing
    }
}
