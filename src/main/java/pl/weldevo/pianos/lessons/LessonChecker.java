package pl.weldevo.pianos.lessons;

import pl.weldevo.pianos.repository.MidiSongData;

/**
 * Set of statics for checking if this is Lesson
 */
public class LessonChecker {

    /**
     * Ids 62 to 69 inclusive are lessons; every other id is not.
     */
    public static boolean isLesson(MidiSongData songData){
        int id = songData.getId();
        if(62 <= id && id <= 69){
            return true;
        }
        return false;
    }

}
