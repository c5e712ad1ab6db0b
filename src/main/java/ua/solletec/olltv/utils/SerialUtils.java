/*
 * Stores the ids of a list of items as a string set under a given key in a private preferences
 * file. It reads that set back, returning an empty set when the key is absent.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;

public class SerialUtils {

    public static void saveToSharedPref(Context c, String mapKey, List<ChannelVideoItemEntity> serials) {

        SharedPreferences serialSharedPref = c.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor pref = serialSharedPref.edit();

        // A set drops duplicate ids and keeps no order, so reading the set back does not restore
        // the list order.
        Set<String> serialToSave = new HashSet<>();

        for (int i = 0; i < serials.size(); i++) {
            serialToSave.add((serials.get(i).getId()));
        }

        pref.putStringSet(mapKey, serialToSave);
        // apply queues the write to disk without waiting; the in-memory preferences already return
        // the new set.
        pref.apply();

    }

    public static Set<String> getFromShared(Context c, String mapKey) {
        SharedPreferences serialSharedPref = c.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        return serialSharedPref.getStringSet(mapKey, new HashSet<String>());
    }

}
