/*
 * Downloads a subtitle file from a URL on a background thread and parses it as SRT into a
 * TimedTextObject. The result is null when the URL is null or any step throws.
 */
package ua.solletec.olltv.player.subtitles;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Use this in parallel to the video playback to get subtitles
 */

public class ReadSubtitlesTask extends AsyncTask < Void, Void, TimedTextObject > {

	private static final String TAG = ReadSubtitlesTask.class.getName();

	private final String subtitleURL;

	public ReadSubtitlesTask( final String subtitleURL ) { this.subtitleURL = subtitleURL; }

	@Override
	protected TimedTextObject doInBackground( final Void ... v ) {
		
		// A null URL skips the download and yields a null result.
		if ( subtitleURL != null ) {
			try {
				final URL url = new URL( subtitleURL );

				final InputStream is = url.openStream();

				// Subtitles are parsed as SRT
				final FormatSRT format = new FormatSRT();

				return format.parseFile( is );
			} catch ( Exception e ) {
				Log.e( TAG, "parse subtitles exception: ", e );

			}
		}
		return null;
	}

}
