/*
 * Contract for objects that write their state into a Bundle and read it back.
 */
package ua.solletec.olltv.utils;

import android.os.Bundle;

public interface Savable {
    void save(Bundle outState);

    void restore(Bundle savedInstanceState);
}
