package pl.weldevo.pianos.midi

import org.junit.Assert.assertEquals
import org.junit.Test

class MidiFileTest {

    // format 1, 480 ticks per quarter note: a tempo track (60 bpm) and a melody track
    private val song = bytes("MThd", 0, 0, 0, 6, 0, 1, 0, 2, 0x01, 0xE0) +
            chunk("MTrk", 0x00, 0xFF, 0x51, 3, 0x0F, 0x42, 0x40, 0x00, 0xFF, 0x2F, 0) +
            chunk("MTrk",
                    0x00, 0xC0, 0x00, // program change
                    0x00, 0x90, 60, 100, // C4 on
                    0x83, 0x60, 60, 0, // at 480: C4 off as a note on with velocity 0, running status
                    0x00, 64, 100, // E4 on, running status
                    0x00, 0xF0, 2, 0x7E, 0xF7, // sysex
                    0x87, 0x40, 0x80, 64, 0, // at 1440: E4 off
                    0x00, 0xFF, 0x2F, 0)

    @Test
    fun readsNotesTicksAndTempo() {
        val midiFile = MidiFile(song, "song.mid")

        assertEquals(2, midiFile.tracks.size)
        assertEquals(0, midiFile.tracks[0].notes.size)
        val notes = midiFile.tracks[1].notes.map { listOf(it.startTime, it.noteNumber, it.duration) }
        // Delta times are variable-length: 0x83 0x60 = 3×128 + 96 = 480, and 0x87 0x40 = 7×128 +
        // 64 = 960.
        assertEquals(listOf(listOf(0, 60, 480), listOf(480, 64, 960)), notes)
        assertEquals(1440, midiFile.totalTicks)
        // 480 ticks per 1000 ms quarter note gives 0.48.
        assertEquals(0.48, midiFile.ticksPerMillisecond, 1e-9)
    }

    @Test(expected = MidiFileException::class)
    fun brokenFileIsRefused() {
        // Without the last 6 bytes, the melody track's length claims more bytes than remain.
        MidiFile(song.copyOf(song.size - 6), "broken.mid")
    }

    private fun bytes(vararg parts: Any): ByteArray =
            parts.flatMap { if (it is String) it.toByteArray().toList() else listOf((it as Int).toByte()) }.toByteArray()

    private fun chunk(id: String, vararg body: Int): ByteArray =
            bytes(id, 0, 0, 0, body.size) + body.map { it.toByte() }
}
