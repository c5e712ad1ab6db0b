/*
 * Sends playback statistics for the current session (check, watching, pause, exit, rewind) to an
 * HTTP service at the given host and port through Retrofit, asynchronously. Each method reports
 * the outcome through the caller's StatisticCallback. Every method returns without a request or
 * callback when the session id is null or empty. The session id can be swapped with setSessionId
 * and is read at each call. Check, watching and rewind treat HTTP status 400 and above as failure.
 * Pause and exit report success for any response and only log network failures.
 */
package ua.solletec.olltv.player.stats;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.PlaybackService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.utils.StringUtils;

public class Statistics {
	private static final String TAG = Statistics.class.getName();

	/**
	 * Statuses at or above this count as failure in check, notifyWatching and notifyRewind only;
	 * pause and exit ignore the status.
	 */
	public static final int MIN_CODE_ERROR = 400;

	private PlaybackService mPlaybackService;
	private String mSessionID;

	/**
	 * The base URL uses the http scheme with host and port joined by a colon.
	 */
	public Statistics(String host, String sessionId, int port) {
		mPlaybackService = ServiceGenerator
				.createStatisticService(PlaybackService.class, "http://" + host + ":" + port);
		this.mSessionID = sessionId;
	}

	/**
	 * Only requests started after this call use the new id.
	 */
	public void setSessionId(String sessionId) {
		this.mSessionID = sessionId;
	}

	public void check(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {
		// Nothing is sent and the callback is never invoked here, so callers cannot count on one
		// callback per call.
		if (StringUtils.nullOrEmpty(mSessionID)) {
			return;
		}
		Log.d(TAG, "check() called with: currentPosition = [" + currentPosition + "]");
		Log.d(TAG, "check() called with: mSessionID = [" + mSessionID + "]");
		// enqueue runs the request off the calling thread; the callback runs later, after this
		// method has returned.
		mPlaybackService.check(mSessionID, currentPosition).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Retrofit delivers HTTP error statuses to onResponse, not onFailure, so they are
				// routed to failure by hand: 404 or 500 gives onFailure, 204 gives onSuccess.
				if (response.code() >= MIN_CODE_ERROR) {
					onFailure(call, new Exception("Statistic error"));
				}else {
					Log.d(TAG, "notify check success");
					statisticCallback.onSuccess();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e(TAG, "notify check error", t);
				statisticCallback.onFailure();
			}
		});
	}

	public void notifyWatching(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {
		if (StringUtils.nullOrEmpty(mSessionID)) {
			return;
		}
		Log.d(TAG, "notifyWatching() called with: currentPosition = [" + currentPosition + "]");
		Log.d(TAG, "notifyWatching() called with: mSessionID = [" + mSessionID + "]");
		mPlaybackService.notifyWatching(mSessionID, currentPosition).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// The return keeps an error status from also reporting success.
				if (response.code() >= MIN_CODE_ERROR) {
					onFailure(call, new Exception("Statistic error"));
					return;
				}
				Log.d(TAG, "notify playback success");
				statisticCallback.onSuccess();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e(TAG, "notify watching error", t);
				statisticCallback.onFailure();
			}
		});
	}

	public void notifyPause(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {
		if (StringUtils.nullOrEmpty(mSessionID)) {
			return;
		}
		Log.d(TAG, "notifyPause() called with: ");
		Log.d(TAG, "notifyPause() called with: mSessionID = [" + mSessionID + "]");
		mPlaybackService.notifyPause(mSessionID, currentPosition).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Any status, even 500, is reported as success here.
				Log.d(TAG, "notify pause success");
				statisticCallback.onSuccess();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A network failure is only logged; the callback is not told.
				Log.e(TAG, "notify pause error", t);
			}
		});
	}

	public void notifyExitPlayer(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {
		if (StringUtils.nullOrEmpty(mSessionID)) {
			return;
		}
		Log.d(TAG, "notifyExitPlayer() called with: currentPosition = [" + currentPosition + "]");
		Log.d(TAG, "notifyExitPlayer() called with: mSessionID = [" + mSessionID + "]");
		mPlaybackService.notifyExitPlayer(mSessionID, currentPosition).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// The callback runs before the log and whatever the status code.
				statisticCallback.onSuccess();
				Log.d(TAG, "notify exit player success");
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// As with pause, the callback hears nothing on network failure.
				Log.e(TAG, "notify exit player error", t);
			}
		});
	}

	public void notifyRewind(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {
		if (StringUtils.nullOrEmpty(mSessionID)) {
			return;
		}
		Log.d(TAG, "notifyRewind() called with: currentPosition = [" + currentPosition + "]");
		Log.d(TAG, "notifyRewind() called with: mSessionID = [" + mSessionID + "]");
		mPlaybackService.notifyRewinding(mSessionID, currentPosition).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Same status rule as check: 400 and above goes to onFailure.
				if (response.code() >= MIN_CODE_ERROR) {
					onFailure(call, new Exception("Statistic error"));
				}else {
					Log.d(TAG, "notify rewind success");
					statisticCallback.onSuccess();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e(TAG, "notify rewind error", t);
				statisticCallback.onFailure();
			}
		});
	}


}
