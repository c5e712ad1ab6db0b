/*
 * Constant strings used across the app, with no behaviour of their own. They fall into broadcast
 * names for radio and music events, "param." keys for passing radio station details, a two-letter
 * language code list, and nested groups of three-letter language codes and football field keys.
 * Callers must match these values exactly, so renaming a value breaks any sender or receiver that
 * still uses the old string.
 */
package ua.solletec.olltv.entities;

public interface Constants {

	/**
	 * Same string as FootballParams.FAV_TYPE, so a comparison against either constant matches the
	 * same "favorites" value.
	 */
	public static final String FAV_ID = "favorites";
	
	public static final String OPEN_MUSIC_COLLECTION_BROADCAST = "Oll.Music.Collection.Broadcast";
	
	
    public static final String PARAM_STATISTIC_ENTITY = "param.statistic";

    /**
     * Keys under the "param." prefix name the fields of one radio station (id, uri, name, icons,
     * cover, artist, state) plus the whole station list.
     */
    public static final String PARAM_STATIONS_LIST = "param.radio.list";
    public static final String PARAM_RADIO_ID = "param.radio.id";
    public static final String PARAM_RADIO_URI = "param.radio.uri";
    public static final String PARAM_RADIO_NAME = "param.radio.name";
    public static final String PARAM_RADIO_ICON = "param.radio.icon";
    public static final String PARAM_RADIO_ICON_SMALL = "param.radio.icon.small";
    public static final String PARAM_RADIO_COVER = "param.radio.cover";
    public static final String PARAM_RADIO_ARTIST = "param.radio.artist";
    public static final String PARAM_RADIO_STATE = "param.radio.state";

    /**
     * Radio control and info names share the "Oll.Radio.Remote.Views.Broadcast." prefix and end in
     * "xtra". Each value is distinct, so a receiver filtering on one exact string never catches
     * another.
     */
    public static final String RADIO_PLAY_BROADCAST = "Oll.Radio.Remote.Views.Broadcast.Playxtra";
    public static final String RADIO_PAUSE_BROADCAST =  "Oll.Radio.Remote.Views.Broadcast.Pausextra";
    public static final String RADIO_PLAY_PAUSE_BROADCAST =  "Oll.Radio.Remote.Views.Broadcast.PlayPausextra";
    public static final String RADIO_STOP_BROADCAST =  "Oll.Radio.Remote.Views.Broadcast.Stopxtra";
    public static final String RADIO_PENDING_ACTION = "Oll.Radio.Remote.Views.Broadcast.PendingActionxtra";
    public static final String RADIO_INFO_REQUEST_BROADCAST =   "Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestxtra";
    public static final String RADIO_INFO_RESPONSE_BROADCAST =  "Oll.Radio.Remote.Views.Broadcast.RadioInfoxtra";
    /**
     * Unlike the names above, these four use the shorter "radio.state.changed." prefix.
     */
    public static final String RADIO_NEXT_BROADCAST = "radio.state.changed.nextxtra";
    public static final String RADIO_PREV_BROADCAST = "radio.state.changed.prevxtra";
    public static final String RADIO_IS_REMOVED = "radio.state.changed.removedxtra";
    public static final String RADIO_STATE_CHANGED_BROADCAST = "radio.state.changed.broadcastxtra";
    public static final String RADIO_LONG_CLICK_STARTED_BROADCAST = "Oll.Radio.Remote.Views.Broadcast.LongClickStartxtra";

	/**
	 * Two-letter codes, except "fil", which has three letters.
	 */
	public static final String AVAILABLE_LANGS[] = { "af", "am", "bg", "ca", "zh", "hr", "cs", "da", "nl", "en",
	    "et", "fil", "fi", "fr", "de", "el", "hi", "hu", "id", "it", "ja", "ko", "lv", "lt", "ms", "no", "pl", "pt", "ro",
	    "ru", "sr", "sk", "sl", "es", "sw", "sv", "th", "tr", "uk", "zu" };
	
	/**
	 * Three-letter language codes, kept separate from the two-letter AVAILABLE_LANGS list.
	 */
	public interface Lang {
		public static final String ENG = "eng";
		public static final String RUS = "rus";
		public static final String UKR = "ukr";
		public static final String FRA = "fra";
		public static final String DEU = "deu";
	}
	
	/**
	 * Snake_case keys for a football match's id, status and start time.
	 */
	public interface Football {
		public static final String MATCH_ID = "match_id";
		public static final String STATUS_ID = "status_id";
		public static final String STARTED_AT = "started_at";
	}
	
}
