/*
 * Saves one Java-serialized object per named file in the app's private internal storage and reads
 * it back. Results go to callbacks rather than return values or exceptions. Each method opens a
 * file stream, wraps it in an object stream, reports success or error through the callback, and
 * closes both streams in its finally block.
 */
package ua.solletec.olltv.manager.storage;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ua.solletec.olltv.manager.ActionCallback;
import ua.solletec.olltv.manager.ResultCallback;

public class ObjectsOnDiskStorageManager {


    private static final String TAG = ObjectsOnDiskStorageManager.class.getName();

    public ObjectsOnDiskStorageManager() {
    }

    /**
     * Serializes the object into a private file in internal storage.
     */
    public void saveObjectToFile(Context context, String fileName, Object object, ActionCallback callback) {
        // The two streams are held separately so the finally block can still close the file stream
        // when the ObjectOutputStream constructor throws and os stays null.
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing file of the same name rather than appending, so
            // each file holds one saved object.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(object);
            // The callback runs before the streams are closed; a failure while closing is only
            // printed and does not change the result already reported.
            callback.onSuccess();
        } catch (IOException e) {
            Log.e(TAG, "unable to save file " + fileName + " into internal storage");
            callback.onError();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads a serialized object from internal storage and passes it to the
     * callback if it is an instance of the target class.
     */
    public <T> void readObjectFromFile(Context context, String fileName, Class<T> targetClass, ResultCallback<T> callback) {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = context.openFileInput(fileName);
            is = new ObjectInputStream(fis);
            Object object = is.readObject();
            // A stored null or an object of another class fails isInstance and reaches onError,
            // just as a missing file does, which openFileInput reports as an IOException.
            if (targetClass.isInstance(object)) {
                callback.onResult(targetClass.cast(object));
            } else {
                callback.onError();
            }
            
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "unable to save file " + fileName + " into internal storage");
            callback.onError();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
