/*
 * Realm-stored record of a built-in MIDI song, filled from JSON through Gson's @Expose and
 * @SerializedName mappings and handed to the playlist through ISongData. It holds the MIDI file
 * name, lengths in seconds and in notes, and a composer and title in nine languages. getFullName
 * and getTitle only choose Polish for "pl" and English for every other code. The only state earned
 * locally is bestStarsScore, which updateGameScore raises after games and which has no JSON
 * mapping.
 */
package pl.weldevo.pianos.repository;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.weldevo.pianos.controller.GameSongScore;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.playlist.ISongData;
import pl.weldevo.pianos.playlist.SongDurationFormat;

public class MidiSongData extends RealmObject implements ISongData {

    /**
     * File name kept beside the JSON mappings below; nothing in this class reads it.
     */
    public static final String JSON_PATH = "songs_list.json";

    /**
     * Composer, title and duration text; e.g. composer "A", title "B" and duration text T give "A
     * - B(T)".
     */
    private static final String TITLE_FORMAT = "%s - %s(%s)";

    /**
     * Same text as MidiSongDataFields.ID, the Java name of the primary-key field.
     */
    public static final String ID = "id";

    /**
     * Primary key both in Realm and, through the "id" JSON key, in the song list.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * JSON keys are snake_case, while Realm columns use the Java field names listed in
     * MidiSongDataFields.
     */
    @Expose
    @SerializedName("midi_file_name")
    private String midiFileName;

    @Expose
    @SerializedName("length_seconds")
    private int lengthSeconds;

    @Expose
    @SerializedName("length_notes")
    private int lengthNotes;

    //composer in diffrent languages
    @Expose
    @SerializedName("composer_en")
    private String composerEn;

    @Expose
    @SerializedName("composer_ru")
    private String composerRu;

    @Expose
    @SerializedName("composer_fr")
    private String composerFr;

    @Expose
    @SerializedName("composer_de")
    private String composerDe;

    @Expose
    @SerializedName("composer_es")
    private String composerEs;

    @Expose
    @SerializedName("composer_ja")
    private String composerJa;

    @Expose
    @SerializedName("composer_ko")
    private String composerKo;

    @Expose
    @SerializedName("composer_pt")
    private String composerPt;

    @Expose
    @SerializedName("composer_pl")
    private String composerPl;

    //title in diffrent languages
    @Expose
    @SerializedName("title_en")
    private String titleEn;

    @Expose
    @SerializedName("title_ru")
    private String titleRu;

    @Expose
    @SerializedName("title_fr")
    private String titleFr;

    @Expose
    @SerializedName("title_de")
    private String titleDe;

    @Expose
    @SerializedName("title_es")
    private String titleEs;

    @Expose
    @SerializedName("title_ja")
    private String titleJa;

    @Expose
    @SerializedName("title_ko")
    private String titleKo;

    @Expose
    @SerializedName("title_pt")
    private String titlePt;

    @Expose
    @SerializedName("title_pl")
    private String titlePl;

    /**
     * Not annotated for Gson, so no JSON key maps to it; it starts at 0 and in this class only
     * updateGameScore changes it.
     */
    private int bestStarsScore;

    /**
     * English version shared by getFullName for every language code other than "pl".
     */
    private String getDefaultPlaylistTitle() {

        return String.format(TITLE_FORMAT,
                getComposerEn(),
                getTitleEn(),
                getTimeString());
    }

    public int getBestStarsScore() {
        return bestStarsScore;
    }

    public String getComposerEn() {
        return composerEn;
    }

    public String getComposerEs() {
        return composerEs;
    }

    public String getComposerFr() {
        return composerFr;
    }

    public String getComposerJa() {
        return composerJa;
    }

    public String getComposerKo() {
        return composerKo;
    }

    public String getComposerPl() {
        return composerPl;
    }

    public String getComposerRu() {
        return composerRu;
    }

    @Override
    public String getFullName(String languageCode) {

        final String out;

        // A switch on a String throws NullPointerException when languageCode is null, so callers
        // must pass a code.
        switch (languageCode) {

            // Only Polish has its own branch; e.g. "de" falls to the English title even though
            // German fields are stored.
            case "pl":

                out = String.format(TITLE_FORMAT,
                        getComposerPl(),
                        getTitlePl(),
                        getTimeString());

                break;
            default:

                out = getDefaultPlaylistTitle();
        }

        return out;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getLengthNotes() {
        return lengthNotes;
    }

    @Override
    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public String getMidiFileName() {
        return midiFileName;
    }

    @Override
    public String getTitle(String languageCode) {

        final String out;

        // Same rule as getFullName: "pl" gives titlePl and any other non-null code gives titleEn.
        switch (languageCode) {

            case "pl":

                out = getTitlePl();

                break;
            default:

                out = getTitleEn();
        }

        return out;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleEs() {
        return titleEs;
    }

    public String getTitleFr() {
        return titleFr;
    }

    public String getTitleJa() {
        return titleJa;
    }

    public String getTitleKo() {
        return titleKo;
    }

    public String getTitlePl() {
        return titlePl;
    }

    public String getTitleRu() {
        return titleRu;
    }

    @Override
    public void setTitle(String title) {

    }

    public void setComposerEn(String composerEn) {
        this.composerEn = composerEn;
    }

    public void setComposerEs(String composerEs) {
        this.composerEs = composerEs;
    }

    public void setComposerFr(String composerFr) {
        this.composerFr = composerFr;
    }

    public void setComposerJa(String composerJa) {
        this.composerJa = composerJa;
    }

    public void setComposerKo(String composerKo) {
        this.composerKo = composerKo;
    }

    public void setComposerPl(String composerPl) {
        this.composerPl = composerPl;
    }

    public void setComposerRu(String composerRu) {
        this.composerRu = composerRu;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLengthNotes(int lengthNotes) {
        this.lengthNotes = lengthNotes;
    }

    public void setLengthSeconds(int lengthSeconds) {
        this.lengthSeconds = lengthSeconds;
    }

    public void setMidiFileName(String midiFileName) {
        this.midiFileName = midiFileName;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleEs(String titleEs) {
        this.titleEs = titleEs;
    }

    public void setTitleFr(String titleFr) {
        this.titleFr = titleFr;
    }

    public void setTitleJa(String titleJa) {
        this.titleJa = titleJa;
    }

    public void setTitleKo(String titleKo) {
        this.titleKo = titleKo;
    }

    public void setTitlePl(String titlePl) {
        this.titlePl = titlePl;
    }

    public void setTitleRu(String titleRu) {
        this.titleRu = titleRu;
    }

    @Override
    public String toString() {
        return "MidiSongData{" +
                "id=" + id +
                ", midiFileName='" + midiFileName + '\'' +
                ", composerEn='" + composerEn + '\'' +
                ", titleEn='" + titleEn + '\'' +
                ", lengthSeconds=" + lengthSeconds +
                ", lengthNotes=" + lengthNotes +
                '}';
    }

    /**
     * Keeps the best star result seen so far: a best of 2 and a game of 3 stars stores 3, and a
     * later game of 1 leaves 3. On a managed Realm object this write needs an open write
     * transaction.
     */
    public void updateGameScore(GameSongScore gameSongScore) {

        bestStarsScore = Math.max(bestStarsScore, gameSongScore.getStars());
    }

    /**
     * 0 marks built-in MIDI songs, against 1 for CloudSongData.
     */
    @Override
    public int getClassType() {
        return 0;
    }

    /**
     * Returns null; this record stores no notes and does not read the repositoryModule argument.
     */
    @Override
    public RealmList<MidiNote> getMidiNotes(RepositoryModule repositoryModule) {
        return null;
    }

    @Override
    public String getTimeString() {
        return SongDurationFormat.formatDuration(this);
    }
}
