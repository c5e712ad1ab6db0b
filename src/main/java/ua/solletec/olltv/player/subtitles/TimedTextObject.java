/*
 * Holds parsed subtitle captions in a TreeMap, walked in ascending key order, and tracks the
 * caption for a playback position. The iterator is null until init or hasTextToDisplay runs, so
 * one of them must come before textContentFinished or getCurrentText.
 */
package ua.solletec.olltv.player.subtitles;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TimedTextObject {
    private static final String TAG = TimedTextObject.class.getName();

    public String title = "";
    public String author = "";
    public String language = "";
    public boolean built = false;
    public TreeMap<Integer, Caption> captions = new TreeMap<Integer, Caption>();
    public String warnings = "List of non fatal errors produced during parsing:\n\n";

    private Caption mCurrentCaption;
    private Iterator<Map.Entry<Integer, Caption>> mIterator;
    /**
     * Starts at -1 so the first query at any position of 0 or more triggers init.
     */
    private long mPreviousPosition = -1;

    /**
     * Only this package and subclasses can construct instances.
     */
    protected TimedTextObject() {
    }

    private void moveToNextCaption() {
        if (mIterator.hasNext())
            mCurrentCaption = mIterator.next().getValue();
    }

    public boolean textContentFinished(long currentPosition) {
        // True once the iterator is exhausted and the last caption, if any, ended before the
        // position.
        return !mIterator.hasNext() && (mCurrentCaption == null || mCurrentCaption.getEnd() < currentPosition);
    }

    public boolean hasTextToDisplay(long currentPosition) {
        // A position later than the last one restarts the scan from the first caption. A repeated
        // or earlier position keeps the current iterator place.
        if (mPreviousPosition < currentPosition)
            init();

        mPreviousPosition = currentPosition;

        // Skips captions that ended before the position. With captions 0–1000 and 1500–2000 at
        // position 1200, the first is skipped. The second has not started, so the result is false.
        // An empty map leaves the caption null and hasNext false, so the loop never touches it.
        while (mIterator.hasNext() && mCurrentCaption.getEnd() < currentPosition) {
            moveToNextCaption();
        }

        return (mCurrentCaption != null && mCurrentCaption.getStart() <= currentPosition &&
                mCurrentCaption.getEnd() >= currentPosition);
    }

    /**
     * The caption is null when there are no captions, so call this only after hasTextToDisplay
     * returned true.
     */
    public String getCurrentText() {
        return mCurrentCaption.getText();
    }

    public void init() {
        mIterator = captions.entrySet().iterator();
        if (!mIterator.hasNext())
            Log.e(TAG, "empty iterator!");
        moveToNextCaption();
    }

}
