/*
 * Saves and loads single objects with Java serialization in private app files named by the key,
 * each on a background AsyncTask. read hands the loaded object to the callback on the main thread,
 * or calls onError when nothing could be read; write stores the object and reports nothing back.
 * Each new read cancels the previous read and each new write cancels the previous write, so only
 * the latest request of each kind is meant to deliver.
 */
package ua.solletec.olltv.player.sdk.state;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import ua.solletec.olltv.player.listener.state.LoadStateCallback;

public class PersistentStateStorage {

    private static final String TAG = PersistentStateStorage.class.getName();

    /**
     * Held so a later call can cancel a task still running; the wildcard lets tasks for any object
     * type share the field.
     */
    private ReadPersistentDataTask<?> mReadTask;
    private WritePersistentDataTask<?> mWriteTask;

    public void cancelRead() {
        if (mReadTask != null) {
            // cancel(true) interrupts the worker, and a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so the old callback gets no result.
            mReadTask.cancel(true);
        }
    }

    public <T> void read(Context context, String key, LoadStateCallback<T> callback) {
        cancelRead();

        // the task delivers the result to the callback once the read is done
        mReadTask = new ReadPersistentDataTask<>(context, key, callback);
        mReadTask.execute();
    }

    public <T> void write(Context context, String key, T object) {
        if (mWriteTask != null) {
            mWriteTask.cancel(true);
        }
        mWriteTask = new WritePersistentDataTask<>(context, key, object);
        mWriteTask.execute();
    }

    // writes state to a private app file, returns false if it could not be stored
    private <T> boolean writeObjectToFile(Context context, String filename, T state) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // MODE_PRIVATE replaces any earlier file with this name, and the key must be a plain
            // file name without path separators, or openFileOutput throws.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(state);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unable to store object to file: ", e);
        } finally {
            try {
                // The object stream is closed first so its buffered bytes are flushed into the
                // file stream before that one closes.
                if (oos != null) oos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                Log.e(TAG, "unable to close file after writing of object: ", e);
            }
        }
        return false;
    }

    // reads state from file using the application context, returns null on error
    private <T> T readObjectFromFile(Context context, String filename) {

        T object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = context.getApplicationContext().openFileInput(filename);
            ois = new ObjectInputStream(fis);
            object = (T) ois.readObject();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "unable to locate file with object to read: ", e);
        } catch (IOException e) {
            Log.e(TAG, "unable to read object from file: ", e);
        } catch (ClassNotFoundException e) {
            // An unknown stored class is only printed and, like every other failure, leaves object
            // null.
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) ois.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
                Log.e(TAG, "unable to close input stream after reading of object from file: ", e);
            }
        }
        return object;
    }

    // async task for persistent data records reading
    private class ReadPersistentDataTask<T> extends AsyncTask<Void, Void, T> {

        private final Context mContext;
        private final String mKey;
        private LoadStateCallback<T> mCallback;

        public ReadPersistentDataTask(Context context, String key, LoadStateCallback<T> callback) {
            mContext = context;
            mKey = key;
            mCallback = callback;
        }

        @Override
        protected T doInBackground(Void... voids) {
            return readObjectFromFile(mContext, mKey);
        }

        @Override
        protected void onPostExecute(T object) {
            super.onPostExecute(object);
            // A null result covers a missing file, any read error, an unknown class and a stored
            // null, all reported alike through onError.
            if (object == null) {
                mCallback.onError();
            } else {
                mCallback.onStateLoaded(object);
            }
        }
    }

    private class WritePersistentDataTask<T> extends AsyncTask<Void, Void, Void> {

        private final Context mContext;
        private final String mKey;
        private final T mObject;

        public WritePersistentDataTask(Context context, String key, T object) {
            mContext = context;
            mKey = key;
            mObject = object;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The boolean result is dropped, so a failed write shows only in the log.
            writeObjectToFile(mContext, mKey, mObject);
            return null;
        }
    }

}
