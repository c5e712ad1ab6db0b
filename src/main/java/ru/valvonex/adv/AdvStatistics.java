/*
 * Turns the playback progress of one ad into tracking-pixel events and posts them as model
 * messages on the event bus. The player drives tick with the current and total seconds, and tick
 * fires the start, quartile, watched, five-second and adriver pixels. The other methods are called
 * on pause, mute, click, completion and close. One-time events are guarded by flags in an
 * AdvStatisticData owned by this instance, and these flags are never cleared here, so each such
 * event fires at most once per instance. The start pixel goes through a listener runnable that
 * posts view message 18404 carrying the adv.
 */
package ru.valvonex.adv;

import android.text.TextUtils;

import androidx.core.util.Pair;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvPxAudits;
import ru.valvonex.models.adv.AdvStatisticData;
import ru.valvonex.models.adv.IAdvStatistics;
import ru.valvonex.models.content.VideoDescriptor;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.ThreadUtils;

public class AdvStatistics extends BaseValue implements IAdvStatistics {

    /**
     * Exclusive upper bound for the random rnd value written into adriver pixel URLs, giving
     * values from 0 to 999999.
     */
    private static final int ADRIVER_RANDOM_BASE = 1000000;
    private static final Random ADRIVER_RANDOM_GEN = new SecureRandom();
    private final AdvStatisticData mAdvStatisticData;

    /**
     * Model message whose obj is a Pair of event name and URL array; arg1 carries the percent
     * mark, or 101 for single pixels.
     */
    public static final int MSG_SEND_PX_AUDIT = 6129;
    /**
     * Model message whose obj pairs the event name with an AdvPxAudits holding the URLs and the
     * runnable that leads to the next-ad message.
     */
    public static final int MSG_SEND_PX_AUDIT_WITH_LISTENER = 6130;

    private final static int FIVE_SECONDS_MARK = 5;
    private static final int FIRST_QUARTILE = 25;
    private static final int SECOND_QUARTILE = 50;
    private static final int THIRD_QUARTILE = 75;

    /**
     * Delay passed to ThreadUtils.postOnSlowWorkerDelayed before the next-ad message is posted
     * after the start audits.
     */
    private final int mPlayerNextAdvRequestDelay;

    public AdvStatistics(final int playerNextAdvRequestDelay) {
        mAdvStatisticData = new AdvStatisticData();
        mPlayerNextAdvRequestDelay = playerNextAdvRequestDelay;
    }

    /**
     * Gates the per-tick work: it runs while playback is under 50% or once the 25% mark has been
     * recorded. For example, a first tick at 60% with the 25% flag unset returns false, so no
     * marks fire on that tick.
     */
    private boolean isTickNeeded(int percent) {
        return mAdvStatisticData.Is25PercentSent || percent < SECOND_QUARTILE;
    }

    @Override
    public synchronized void tick(final VideoDescriptor videoDescriptor,
                                  final int videoId,
                                  final AdvBlockType advBlockType,
                                  final Adv adv,
                                  final int currentSec,
                                  final int totalSec,
                                  final boolean isPaused) {
        // Checked before the duration guard, so an MRAID ad that is loaded and playing is marked
        // watched through its own advStatistics even when totalSec is 0.
        if(adv.getType() == Adv.AdvType.MRAID && !isPaused && adv.mraidLoaded) {
            adv.advStatistics.sendAdvWatched(videoDescriptor, videoId, adv);
        }

        // Apart from the MRAID case above, ticks with an unknown duration or a negative position
        // are ignored, which also keeps the division below from using a zero total.
        if (totalSec > 0 && currentSec >= 0) {
            final int ADV_WATCHED_SEC = adv.sec_to_mark;
            final int ADV_WATCHED_PERCENT = adv.percent_to_mark;

            // The percent is truncated: 7 of 30 seconds gives 23, and 8 of 30 gives 26, which
            // fires the 25% mark.
            final int percent = (int) ((double) currentSec / totalSec * 100.0);
            // Start is sent at second 1, not 0, and outside the gate; the flag in sendAdvStart
            // keeps repeats from resending it.
            if (currentSec == 1) sendAdvStart(advBlockType, adv);
            if (isTickNeeded(percent)) {
                // The marks are not exclusive: after 25% fired at 30%, a next tick at 80% fires
                // both 50% and 75% in one pass, each once thanks to its flag.
                if (percent >= FIRST_QUARTILE) {
                    send25Percent(adv);
                }
                if (percent >= SECOND_QUARTILE) {
                    send50Percent(adv);
                }
                if (percent >= THIRD_QUARTILE) {
                    send75Percent(adv);
                }

                // Watched fires once per instance; conditionToSendAdvWatched holds the second and
                // percent thresholds taken from the ad.
                if (conditionToSendAdvWatched(ADV_WATCHED_SEC, currentSec, ADV_WATCHED_PERCENT, percent)) {
                    sendAdvWatched(videoDescriptor, videoId, adv);
                }

                // Only a tick where currentSec is exactly 5, and only if the ad has a five-second
                // URL; with no flag, each such tick sends it again.
                if (currentSec == FIVE_SECONDS_MARK && !TextUtils.isEmpty(adv.fiveSecondPoint)) {
                    sendFiveSecondPoint(adv);
                }

                // Adriver pixel at second 0 and every fifth second; with no flag, each tick
                // landing on such a second sends another one with the next type counter.
                if(currentSec == 0 || currentSec % 5 == 0)
                    sendAdriverPixel(adv);

                // SecCount grows only when currentSec changes, so repeated ticks within the same
                // second add one.
                if (mAdvStatisticData.LastSec != currentSec) {
                    mAdvStatisticData.LastSec = currentSec;
                    mAdvStatisticData.SecCount++;
                    onNewSec(mAdvStatisticData.SecCount, adv.rpcAdvContext);
                }
            }
        }
    }

    @Override
    public void onVideoCompletion(AdvBlockType type,final Adv adv) {
        send100Percent(type, adv);
    }

    @Override
    public void onVideoClose(Adv adv) {
        sendAdvClose(adv);
    }

    private synchronized void onNewSec(int sec, RpcAdvContext rpcAdvContext) {
    }

    @Override
    public synchronized void sendAdvStart(final AdvBlockType advBlockType, final Adv adv) {
        // Start is sent once; sendAuditsWithListener either posts the next-ad message right away
        // or hands it over in the runnable of the audits.
        if (!mAdvStatisticData.IsStartSent) {
            mAdvStatisticData.IsStartSent = true;
            sendAuditsWithListener("advStart", adv.pxVastAudit, adv);
        }
    }

    @Override
    public void sendMidrollWatched(final VideoDescriptor videoDescriptor) {
    }

    @Override
    public void sendPostrollWatched(final VideoDescriptor videoDescriptor) {
    }

    @Override
    public synchronized void sendAdvClicked(int videoId, AdvBlockType advBlockType, Adv adv) {
        // The once-guard is the clicked flag on the Adv object, not this instance's data, so a
        // second click on the same ad sends nothing.
        if (!adv.clicked){
            adv.clicked = true;
            sendStatisticsPixel("addClick", adv.addClick);
            sendStatisticsPixel("px_audit_click", adv.px_audit_click);
            if (adv.clickTracking != null) {
                for (String click : adv.clickTracking) {
                    sendStatisticsPixel("ClickTracking", click);
                }
            }
        }

    }

    @Override
    public synchronized void sendAdvPaused(final Adv adv) {
        // Pause, resume, mute and unmute have no once-flag: every call resends all their URLs, and
        // a null adv or list sends nothing.
        if (adv != null && adv.pxVastAuditPause != null) {
            for (String audit : adv.pxVastAuditPause) {
                sendStatisticsPixel("pause", audit);
            }
        }
    }

    @Override
    public synchronized void sendAdvResumed(final Adv adv) {
        if (adv != null && adv.pxVastAuditResume != null) {
            for (String audit : adv.pxVastAuditResume) {
                sendStatisticsPixel("resume", audit);
            }
        }
    }

    @Override
    public synchronized void sendAdvMuted(final Adv adv) {
        if (adv != null && adv.pxVastAuditMute != null) {
            for (String audit : adv.pxVastAuditMute) {
                sendStatisticsPixel("mute", audit);
            }
        }
    }

    @Override
    public synchronized void sendAdvUnmuted(final Adv adv) {
        if (adv != null && adv.pxVastAuditUnmute != null) {
            for (String audit : adv.pxVastAuditUnmute) {
                sendStatisticsPixel("unmute", audit);
            }
        }
    }

    @Override
    @Deprecated
    public void sendAdvSkip(AdvBlockType advBlockType) {
    }

    @Override
    public synchronized void sendAdvWatched(final VideoDescriptor videoDescriptor, final int videoId, final Adv adv) {
        // The flag is set before sending, so the px_audit pixels go out at most once even when
        // several ticks meet the condition.
        if (!mAdvStatisticData.IsAdvWatchedSent) {
            mAdvStatisticData.IsAdvWatchedSent = true;
            if ("postroll".equals(adv.type)) {
                sendPostrollWatched(videoDescriptor);
            } else if ("midroll".equals(adv.type)) {
                sendMidrollWatched(videoDescriptor);
            }
            // Sent with 0 in arg1, while the quartiles carry 25, 50 and 75.
            sendAudits("px_audit", 0, adv.px_audit);
        }
    }

    @Override
    public synchronized void send25Percent(final Adv adv) {
        if (!mAdvStatisticData.Is25PercentSent) {
            mAdvStatisticData.Is25PercentSent = true;
            sendAudits("px_audit_25", FIRST_QUARTILE, adv.px_audits_25);
        }
    }

    @Override
    public synchronized void send50Percent(final Adv adv) {
        if (!mAdvStatisticData.Is50PercentSent) {
            mAdvStatisticData.Is50PercentSent = true;
            sendAudits("px_audit_50", SECOND_QUARTILE, adv.px_audits_50);
        }
    }

    @Override
    public synchronized void send75Percent(final Adv adv) {
        if (!mAdvStatisticData.Is75PercentSent) {
            mAdvStatisticData.Is75PercentSent = true;
            sendAudits("px_audit_75", THIRD_QUARTILE, adv.px_audits_75);
        }
    }

    @Override
    public synchronized void send100Percent(final AdvBlockType advBlockType, final Adv adv) {
        if (!mAdvStatisticData.Is100PercentSent) {
            mAdvStatisticData.Is100PercentSent = true;
            // Completion also sends one adriver pixel, which advances the type counter.
            sendAudits("px_audit_100", 100, adv.px_audits_100);
            sendAdriverPixel(adv);
        }
    }

    @Override
    public synchronized void sendAdvClose(final Adv adv) {
        if (!mAdvStatisticData.IsFinishSent) {
            mAdvStatisticData.IsFinishSent = true;
            final String closeAdvPixel = adv.close_px_audit;
            // The close URL goes through the empty check, so an empty or literal "null" value is
            // skipped; the adriver pixel is sent either way.
            if (!isAuditEmpty(closeAdvPixel)) {
                sendStatisticsPixel("close_px_audit", closeAdvPixel);
            }
            sendAdriverPixel(adv);
        }
    }

    /**
     * Null, empty and the text "null" in any letter case all count as no audit, so "NULL" is
     * treated as empty.
     */
    public static boolean isAuditEmpty(String audit) {
        return (TextUtils.isEmpty(audit) || "null".equalsIgnoreCase(audit));
    }

    @Override
    public void sendFiveSecondPoint(Adv adv) {
        sendStatisticsPixel("fiveSecondPoint", adv.fiveSecondPoint);
    }

    @Override
    public synchronized void sendAdriverPixel(Adv adv) {
        if(!TextUtils.isEmpty(adv.adriverPixel)) {
            // An existing rnd=digits is replaced (first match only); otherwise rnd is appended
            // after ? or &, depending on whether the URL already has a query. Example: a pixel
            // ending in "?a=1" with r 42 and counter 0 becomes "?a=1&rnd=42&type=0".
            int r = ADRIVER_RANDOM_GEN.nextInt(ADRIVER_RANDOM_BASE);
            StringBuilder adrUrlBuilder = new StringBuilder();
            if(adv.adriverPixel.contains("rnd")) {
                adrUrlBuilder.append(adv.adriverPixel.replaceFirst("rnd=\\d*", "rnd=" + r));
            } else {
                adrUrlBuilder.append(adv.adriverPixel);
                adrUrlBuilder.append(adv.adriverPixel.contains("?") ? "&" : "?");
                adrUrlBuilder.append("rnd=");
                adrUrlBuilder.append(r);
            }
            adrUrlBuilder.append("&type=");
            // type is this instance's count of adriver pixels, post-incremented, so the first
            // pixel gets 0 and the next 1.
            adrUrlBuilder.append(mAdvStatisticData.AdriverPixelEventsCounter++);
            sendStatisticsPixel("adriverPixel", adrUrlBuilder.toString());
        }
    }

    /**
     * Drops empty and "null" entries; if nothing remains or the event bus is absent, no message is
     * posted. The percent goes into arg1 of the model message.
     */
    public static void sendAudits(String event, int percent, String[] audits) {
        if (ArrayUtils.isEmpty(audits)) {
            return;
        }

        List<String> notEmptyAudits = new ArrayList<>();
        for (String audit : audits) {
            if (!isAuditEmpty(audit)) {
                notEmptyAudits.add(audit);
            }
        }

        if (!notEmptyAudits.isEmpty()) {
            EventBus inst = EventBus.getInst();
            if (inst != null) {
                inst.sendModelMessage(MSG_SEND_PX_AUDIT, percent, 0, new Pair<String, String[]>(event, notEmptyAudits.toArray(new String[notEmptyAudits.size()])));
            }
        }
    }

    private void sendAuditsWithListener(String event, String[] audits, final Adv adv) {
        if (ArrayUtils.isEmpty(audits)) {
            sendLoadNextAdvMessage(adv);
            return;
        }

        List<String> notEmptyAudits = new ArrayList<>();
        for (String audit : audits) {
            if (!isAuditEmpty(audit)) {
                notEmptyAudits.add(audit);
            }
        }

        if (!notEmptyAudits.isEmpty()) {
            // The runnable does not send the next-ad message itself; it schedules it on the slow
            // worker after mPlayerNextAdvRequestDelay.
            final AdvPxAudits advPxAudits = new AdvPxAudits(notEmptyAudits.toArray(new String[notEmptyAudits.size()]), new Runnable() {
                @Override
                public void run() {
                    // нужно послать ивент чтобы запросить следующий видеоблок
                    ThreadUtils.postOnSlowWorkerDelayed(mPlayerNextAdvRequestDelay, new Runnable() {
                        @Override
                        public void run() {
                            sendLoadNextAdvMessage(adv);
                        }
                    });
                }
            });
            EventBus inst = EventBus.getInst();
            if (inst != null) {
                inst.sendModelMessage(MSG_SEND_PX_AUDIT_WITH_LISTENER, new Pair<String, AdvPxAudits>(event, advPxAudits));
            }
        } else {
            // Every audit was empty, so the next-ad message is posted at once instead of after the
            // delay.
            sendLoadNextAdvMessage(adv);
        }
    }

    private static void sendLoadNextAdvMessage(Adv adv) {
        EventBus inst = EventBus.getInst();
        if (inst != null)
          inst.sendViewMessage(18404, adv);
    }

    private static void sendStatisticsPixel(String event, String audit) {
        EventBus inst = EventBus.getInst();
        // Single pixels are wrapped in a one-element array and tagged 101 in arg1, outside the 0
        // to 100 percent range; the URL is not checked for emptiness here.
        if (inst != null)
            inst.sendModelMessage(MSG_SEND_PX_AUDIT, 101, 0, new Pair<String, String[]>(event, new String[] {audit}));
    }

    private boolean conditionToSendAdvWatched(final int ADV_WATCHED_SEC, final int currentSec,
                                              final int ADV_WATCHED_PERCENT, final int percent) {
        // An ad counts as watched in three cases. A positive sec mark is reached (sec_to_mark 10
        // fires at second 10 and after). There is neither a sec nor a percent mark, which fires at
        // second 1. Or a positive percent mark is reached (percent_to_mark 50 fires at 50%). When
        // both marks are set, whichever is hit first fires it.
        return (ADV_WATCHED_SEC > 0 && currentSec >= ADV_WATCHED_SEC) ||
              (ADV_WATCHED_SEC <= 0 && ADV_WATCHED_PERCENT <= 0 && currentSec == 1) ||
              (ADV_WATCHED_PERCENT > 0 && percent >= ADV_WATCHED_PERCENT);
    }
}
