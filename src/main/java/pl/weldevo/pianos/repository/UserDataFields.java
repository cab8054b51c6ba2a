/*
 * Holds the persisted field names of UserData as string constants, so Realm queries and sorts can
 * name fields without spelling them inline. Each nested class covers one linked song field. Its $
 * constant is the link field's name, and every other constant prefixes a field of the linked
 * object with $ and a dot. This forms a path such as lastUserSong.title that a query follows
 * through the link.
 */
package pl.weldevo.pianos.repository;

public final class UserDataFields {
	/**
	 * These top-level names must match UserData's field names exactly; renaming a field without
	 * updating its constant makes queries that use it fail at run time.
	 */
	public static final String ID = "id";
	public static final String SONG_DATA_CLASS_TYPE = "songDataClassType";
	public static final String USER_TOKEN = "userToken";
	public static final String IS_ADD_SONG_DIALOG_SHOWED = "isAddSongDialogShowed";
	public static final String LAST_REFRESH_TIMESTAMP = "lastRefreshTimestamp";

	/**
	 * Paths into the MIDI song object linked by lastMidiSong; they must track that class's field
	 * names, with one title and one composer per language suffix.
	 */
	public static final class LAST_MIDI_SONG {
		public static final String $ = "lastMidiSong";
		public static final String ID = LAST_MIDI_SONG.$ + ".id";
		public static final String TITLE_EN = LAST_MIDI_SONG.$ + ".titleEn";
		public static final String TITLE_PL = LAST_MIDI_SONG.$ + ".titlePl";
		public static final String TITLE_ES = LAST_MIDI_SONG.$ + ".titleEs";
		public static final String TITLE_DE = LAST_MIDI_SONG.$ + ".titleDe";
		public static final String TITLE_FR = LAST_MIDI_SONG.$ + ".titleFr";
		public static final String TITLE_PT = LAST_MIDI_SONG.$ + ".titlePt";
		public static final String TITLE_RU = LAST_MIDI_SONG.$ + ".titleRu";
		public static final String TITLE_KO = LAST_MIDI_SONG.$ + ".titleKo";
		public static final String TITLE_JA = LAST_MIDI_SONG.$ + ".titleJa";
		public static final String COMPOSER_EN = LAST_MIDI_SONG.$ + ".composerEn";
		public static final String COMPOSER_PL = LAST_MIDI_SONG.$ + ".composerPl";
		public static final String COMPOSER_ES = LAST_MIDI_SONG.$ + ".composerEs";
		public static final String COMPOSER_DE = LAST_MIDI_SONG.$ + ".composerDe";
		public static final String COMPOSER_FR = LAST_MIDI_SONG.$ + ".composerFr";
		public static final String COMPOSER_PT = LAST_MIDI_SONG.$ + ".composerPt";
		public static final String COMPOSER_RU = LAST_MIDI_SONG.$ + ".composerRu";
		public static final String COMPOSER_KO = LAST_MIDI_SONG.$ + ".composerKo";
		public static final String COMPOSER_JA = LAST_MIDI_SONG.$ + ".composerJa";
		public static final String MIDI_FILE_NAME = LAST_MIDI_SONG.$ + ".midiFileName";
		public static final String LENGTH_SECONDS = LAST_MIDI_SONG.$ + ".lengthSeconds";
		public static final String BEST_STARS_SCORE = LAST_MIDI_SONG.$ + ".bestStarsScore";
		public static final String LENGTH_NOTES = LAST_MIDI_SONG.$ + ".lengthNotes";
	}

	/**
	 * Paths into the cloud song linked by lastCloudSong, built the same way as LAST_MIDI_SONG.
	 */
	public static final class LAST_CLOUD_SONG {
		public static final String $ = "lastCloudSong";
		public static final String ID = LAST_CLOUD_SONG.$ + ".id";
		public static final String TITLE = LAST_CLOUD_SONG.$ + ".title";
		public static final String MIDI_NOTES = LAST_CLOUD_SONG.$ + ".midiNotes";
		public static final String LIKES_COUNT = LAST_CLOUD_SONG.$ + ".likesCount";
		public static final String LENGTH_SECONDS = LAST_CLOUD_SONG.$ + ".lengthSeconds";
		public static final String USER_NAME = LAST_CLOUD_SONG.$ + ".userName";
		public static final String CREATED_AT = LAST_CLOUD_SONG.$ + ".createdAt";
		public static final String IS_LIKED = LAST_CLOUD_SONG.$ + ".isLiked";
		public static final String IS_ADDED = LAST_CLOUD_SONG.$ + ".isAdded";
		public static final String DELETED = LAST_CLOUD_SONG.$ + ".deleted";
	}

	/**
	 * Paths into the UserSongData linked by lastUserSong; the four suffixes match its id, title,
	 * midiNotes and isShared fields.
	 */
	public static final class LAST_USER_SONG {
		public static final String $ = "lastUserSong";
		public static final String ID = LAST_USER_SONG.$ + ".id";
		public static final String TITLE = LAST_USER_SONG.$ + ".title";
		public static final String MIDI_NOTES = LAST_USER_SONG.$ + ".midiNotes";
		public static final String IS_SHARED = LAST_USER_SONG.$ + ".isShared";
	}

}
