/*
 * A problem record is built from an error type and a message, then filled in by chained setters,
 * each of which returns this. The constructor flattens the AdvErrorType into its token and numeric
 * id, so the mapped fields hold only plain values.
 */
package ru.valvonex.models.adv;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/** One ad problem as the problem log receives it. */
public class AdvProblemContext extends BaseValue {
    @Value public int AppVersion;
    @Value public String AdvUrl;
    @Value public String ErrorType;
    @Value public int AdvErrorId;
    @Value public String Message;
    @Value public int orderId;
    @Value public int advVideoId;
    @Value public String creativeId;
    @Value public String watchId;
    @Value public int contentId;
    @Value public int subsiteId;

    public AdvProblemContext() {
    }

    /**
     * A null errorType leaves ErrorType null and AdvErrorId 0.
     */
    public AdvProblemContext(int appVersion, String advUrl, AdvErrorType errorType, String message) {
        AppVersion = appVersion;
        AdvUrl = advUrl;
        ErrorType = errorType != null ? errorType.Token : null;
        AdvErrorId = errorType != null ? errorType.Id : 0;
        Message = message;
    }

    /**
     * Returning this lets the setters chain, as in new AdvProblemContext(v, url, type,
     * msg).setOrderId(5).setWatchId(w).
     */
    public AdvProblemContext setOrderId(int orderId) {
        this.orderId = orderId;
        return this;
    }

    public AdvProblemContext setAdvVideoId(int advVideoId) {
        this.advVideoId = advVideoId;
        return this;
    }

    public AdvProblemContext setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    public AdvProblemContext setWatchId(String watchId) {
        this.watchId = watchId;
        return this;
    }

    public AdvProblemContext setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public AdvProblemContext setSubsiteId(int subsiteId) {
        this.subsiteId = subsiteId;
        return this;
    }

    /**
     * Each error has a fixed numeric id and a token, and the constructor copies both; the ids run
     * from 1 to 8 in declaration order.
     */
    public enum AdvErrorType {
        VAST_BLOCK_RECEIVE_ERROR(1, "vast_block_receive_error"),
        VAST_LOAD_ERROR(2, "vast_load_error"),
        VIDEO_NOFILES(3, "video_nofiles"),
        PLAYER_ERROR(4, "player_error"),
        MRAID_PLAY_ERROR(5, "mraid_play_error"),
        ADV_COUNT_LIMIT(6, "adv_count_limit"),
        SKIP_WHEN_CAST_AND_REDIRECT_LINK_IVI(7, "skip_when_cast_and_redirect_link"),
        CONNECTED_MRAID_SKIP(8, "connected_mraid_skip");

        public final int Id;
        public final String Token;

        AdvErrorType(int id, String token) {
            Id = id;
            Token = token;
        }
    }

    /**
     * Receives an error's parts one by one rather than as a built AdvProblemContext.
     */
    public interface AdvErrorListener {
        void onAdvError(AdvErrorType errorType, String message, String advUrl, int orderId, int videoId, String creativeId);
    }
}
