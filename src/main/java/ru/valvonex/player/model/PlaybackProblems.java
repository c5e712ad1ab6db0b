/*
 * Mutable record of one playback failure, filled through a fluent chain. createPlaybackProblems
 * gives an empty instance, and each setter stores one value and returns the same object, so calls
 * can be chained in any order. The five error setters (code, message, domain, severity, scope)
 * write into the nested errorCommon. The remaining setters write into top-level fields.
 */
package ru.valvonex.player.model;

/** The details of one playback failure, collected for reports and statistics. */
public class PlaybackProblems {

    public static class ErrorCommon {
        public enum Severity {
            CRITICAL_ERROR, FATAL_ERROR
        }

        public enum Scope {
            PLAYBACK, NATIVE, DRM
        }

        public String code;
        public String message;
        public String domain;
        public Severity severity;
        public Scope scope;
    }

    /**
     * Final and created with the object, so the setters that write into it never meet null; its
     * own fields stay null until set.
     */
    public final ErrorCommon errorCommon = new ErrorCommon();
    public String detailsMessage;
    public String adapterName;
    public boolean externalPlayback;
    public boolean offlinePlayback;
    public int contentId;
    public int contentTime;

    /**
     * Same as calling the constructor: every field starts as null, false or zero.
     */
    public static PlaybackProblems createPlaybackProblems() {
        return new PlaybackProblems();
    }

    /**
     * Each setter overwrites any earlier value, so when one is called twice the last value wins.
     */
    public PlaybackProblems setCommonCode(final String code) {
        errorCommon.code = code;
        return this;
    }

    public PlaybackProblems setCommonMessage(final String message) {
        errorCommon.message = message;
        return this;
    }

    public PlaybackProblems setDomain(final String domain) {
        errorCommon.domain = domain;
        return this;
    }

    public PlaybackProblems setSeverity(final ErrorCommon.Severity severity) {
        errorCommon.severity = severity;
        return this;
    }

    public PlaybackProblems setScope(final ErrorCommon.Scope scope) {
        errorCommon.scope = scope;
        return this;
    }

    public PlaybackProblems setDetailsMessage(final String message) {
        detailsMessage = message;
        return this;
    }

    public PlaybackProblems setAdapterName(final String name) {
        adapterName = name;
        return this;
    }

    public PlaybackProblems setExternalPlayback(final boolean external) {
        externalPlayback = external;
        return this;
    }

    public PlaybackProblems setOfflinePlayback(final boolean offline) {
        offlinePlayback = offline;
        return this;
    }

    public PlaybackProblems setContentId(final int id) {
        contentId = id;
        return this;
    }

    public PlaybackProblems setContentTime(final int seconds) {
        contentTime = seconds;
        return this;
    }
}
