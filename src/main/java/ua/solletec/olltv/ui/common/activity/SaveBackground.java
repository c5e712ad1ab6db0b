/*
 * Writes one bitmap to a file as PNG on an AsyncTask background thread. The caller supplies the
 * path and bitmap through the constructor and then executes the task. doInBackground deletes any
 * existing file, opens a stream and compresses into it, then flushes and closes the stream in
 * finally. Every error is logged and swallowed, and the result is always null, so the caller
 * cannot tell success from failure.
 */
package ua.solletec.olltv.ui.common.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class for saving bitmap to file
 */
public class SaveBackground extends AsyncTask<Void,Void,Void> {

    private static final String TAG = SaveBackground.class.getName();

    private String fileName;
    private Bitmap mBitmap;

    public SaveBackground(String name, Bitmap bitmap) {
        // The path is used as given, so a relative name resolves against the process working
        // directory rather than app storage.
        this.fileName = name;
        this.mBitmap = bitmap;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        Log.d(TAG, "fileName = " + fileName);
        File file = new File(fileName);

        if(file.exists()) {
            // The delete result is only logged. If the delete fails, FileOutputStream without
            // append still truncates the file when it opens it.
            boolean success = file.delete();
            Log.i(TAG, "File is exist, trying to delete. Success = " + success);
        }
        FileOutputStream OutputStream = null;
        try {
            OutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, OutputStream);
            Log.i(TAG, "STORED");

        } catch (Exception e) {
            // This catches every exception, including a missing parent directory and a null
            // bitmap, which would throw NullPointerException at compress.
            Log.e(TAG, "file not found", e);
        } finally {
            try {
                if(OutputStream != null) {
                    // The stream is only flushed and closed if it was opened, so a failed open
                    // skips this block.
                    OutputStream.flush();
                    OutputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "OutputStream error");
            }
        }
        return null;
    }
}
