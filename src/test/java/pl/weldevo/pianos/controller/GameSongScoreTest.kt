/*
 * Scores clicks on a one-note song. A key parsed by Gson with midi 60 and marked a good lesson key
 * counts as good, and midi 62 counts as wrong. One good click gives 3 stars, two more wrong clicks
 * give 1, and four wrong give 0.
 */
package pl.weldevo.pianos.controller

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.weldevo.pianos.keyboard.KeyNoteData
import pl.weldevo.pianos.midi.MidiNote

class GameSongScoreTest {

    @Test
    fun everyWrongClickCostsAStarDownToNone() {
        val score = GameSongScore(listOf(MidiNote(0, 0, 60, 480)))
        val good = Gson().fromJson("{\"midi\": 60}", KeyNoteData::class.java).apply { isGoodLessonsKey = true }
        val wrong = Gson().fromJson("{\"midi\": 62}", KeyNoteData::class.java)

        score.addClick(good)
        score.calculateStars()
        assertEquals(3, score.stars)

        score.addClick(wrong)
        score.addClick(wrong)
        score.calculateStars()
        assertEquals(1, score.goodClicks)
        assertEquals(2, score.wrongClicks)
        assertEquals(1, score.stars)

        score.addClick(wrong)
        score.addClick(wrong)
        score.calculateStars()
        assertEquals(0, score.stars)
    }
}
