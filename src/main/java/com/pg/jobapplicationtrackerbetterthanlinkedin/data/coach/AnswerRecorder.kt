package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import kotlin.math.sqrt

/**
 * Records one spoken answer from the mic. The speech gate is scaled to a noise
 * floor learned from the first frames, the live audio is handed out in preview
 * windows while the answer goes on, and the whole answer is returned as PCM
 * together with pieces split at pauses so each fits in one request.
 */
class AnswerRecorder(private val context: Context) {

    class Answer(val endedBySilence: Boolean, val pieces: List<ByteArray>, val pcm: ByteArray)

    /**
     * Blocks until the answer ends by silence or by the length cap, or until
     * [stop] is called. [onLevel] is called once per frame with a 0..1 input
     * level. Returns null when the mic can't be used.
     */
    fun listen(
        onLevel: (Float) -> Unit,
        onSpeechStart: () -> Unit,
        onPreview: (ByteArray) -> Unit,
    ): Answer? {
        // Set before the recorder is built, so a stop() that comes meanwhile still ends the loop.
        running = true
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) return null
        /**
         * A negative return is an error code, for example for an unsupported format.
         */
        val minBuf = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (minBuf <= 0) return null
        // VOICE_RECOGNITION is tried first; the fallback keeps recording working
        // on devices where it won't initialise.
        val record = listOf(
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            MediaRecorder.AudioSource.MIC,
        ).firstNotNullOfOrNull { source ->
            runCatching {
                // The buffer holds at least 8 frames (5,120 bytes, 160 ms).
                AudioRecord(source, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuf, FRAME_BYTES * 8))
            }.getOrNull()?.let { candidate ->
                if (candidate.state == AudioRecord.STATE_INITIALIZED) {
                    candidate
                } else {
                    // An uninitialised AudioRecord still holds native resources, so it is released
                    // before the next source is tried.
                    candidate.release()
                    null
                }
            }
        } ?: return null
        peak = 0.0
        val buf = ShortArray(FRAME_SAMPLES)
        val pcm = ByteArrayOutputStream()      // the whole answer
        val partial = ByteArrayOutputStream()  // audio since the last preview
        val pauses = ArrayList<Int>()          // safe split points: offsets into `pcm`
        val preRoll = ArrayDeque<ByteArray>()
        var started = false
        var windowMs = 0
        var answerMs = 0
        var silentMs = 0
        // Set by speech since the last preview; no preview goes out without it.
        var speechSincePreview = false
        var noiseFloor = 0.0
        var frames = 0
        var endedByItself = false
        try {
            record.startRecording()
            while (running) {
                val read = record.read(buf, 0, buf.size)
                // A negative read is an error code (mic taken, device lost): the answer ends there.
                if (read < 0) break
                if (read == 0) continue
                // Little-endian 16-bit PCM, low byte first.
                val frame = ByteArray(read * 2).also { bytes ->
                    for (i in 0 until read) {
                        val s = buf[i].toInt()
                        bytes[i * 2] = (s and 0xFF).toByte()
                        bytes[i * 2 + 1] = ((s shr 8) and 0xFF).toByte()
                    }
                }
                val energy = run {
                    var sum = 0.0
                    for (i in 0 until read) sum += buf[i].toDouble() * buf[i]
                    sqrt(sum / read)
                }
                // Silence is measured against the room, not a fixed number: the noise
                // floor is learned over the first frames, then follows only frames
                // quieter than twice itself, so speech can't drag it up.
                frames++
                when {
                    // Frames 1–5 only overwrite the floor. Frame 6 resets it to its own energy,
                    // and frames 6–15 average to a 200 ms mean. No speech can be detected before
                    // frame 16, which is 300 ms in.
                    frames <= FLOOR_CALIBRATION_FRAMES -> noiseFloor = energy
                    frames <= FLOOR_SETTLE_FRAMES ->
                        // Running mean over the settle frames.
                        noiseFloor = (noiseFloor * (frames - FLOOR_CALIBRATION_FRAMES - 1) + energy) /
                            (frames - FLOOR_CALIBRATION_FRAMES)
                    // Moves 2% of the gap per frame, and only on frames below twice the floor.
                    energy < noiseFloor * FLOOR_FOLLOW_RATIO ->
                        noiseFloor += (energy - noiseFloor) * FLOOR_FOLLOW_RATE
                }
                // Example: a floor of 100 gives 250. A floor of 40 gives 100, clamped up to 150. A
                // floor of 600 gives 1500, clamped down to 1200.
                val threshold = (noiseFloor * SILENCE_RATIO).coerceIn(SILENCE_RMS_MIN, SILENCE_RMS_MAX)
                val isSpeech = frames > FLOOR_SETTLE_FRAMES && energy > threshold
                peak = maxOf(peak, energy)
                // The level reaches 1.0 at four times the threshold.
                onLevel((energy / (threshold * LEVEL_FULL_SCALE)).coerceIn(0.0, 1.0).toFloat())
                if (!started) {
                    // The pre-roll keeps the onset consonants, so the answer
                    // doesn't lead with a chopped syllable.
                    preRoll.addLast(frame)
                    // Up to 400 ms, including the frame that triggers speech.
                    if (preRoll.size > PRE_ROLL_FRAMES) preRoll.removeFirst()
                    if (isSpeech) {
                        onSpeechStart()
                        // The pre-roll counts toward the preview window but not toward answerMs,
                        // so the 300 s cap covers only the time after the onset.
                        preRoll.forEach { held -> pcm.write(held); partial.write(held) }
                        windowMs = preRoll.size * FRAME_MS
                        preRoll.clear()
                        started = true
                        silentMs = 0
                        speechSincePreview = true
                    }
                } else {
                    pcm.write(frame)
                    partial.write(frame)
                    windowMs += FRAME_MS
                    answerMs += FRAME_MS
                    if (isSpeech) { silentMs = 0; speechSincePreview = true } else silentMs += FRAME_MS
                    // Pause points where a long answer may later be split.
                    if (silentMs == PAUSE_MARK_MS) pauses.add(pcm.size())
                    if (silentMs >= END_OF_TURN_MS || answerMs >= MAX_ANSWER_MS) {
                        endedByItself = true
                        break
                    }
                    // A window that holds only silence since the last preview is never sent.
                    if (!speechSincePreview) continue
                    // Hand the live window on once it is long enough and either
                    // full or sitting on a pause.
                    val full = windowMs >= PREVIEW_MAX_MS
                    val atPause = silentMs >= PREVIEW_PAUSE_MS
                    if (windowMs >= PREVIEW_MIN_MS && (full || atPause)) {
                        onPreview(partial.toByteArray())
                        partial.reset()
                        windowMs = 0; speechSincePreview = false
                    }
                }
            }
        } finally {
            // stop() can throw if recording never started; runCatching lets release() still run.
            runCatching { record.stop() }
            record.release()
            running = false
        }
        /**
         * Flushes the last window after a break or stop(), but only if it holds speech.
         */
        if (speechSincePreview && partial.size() > 0) onPreview(partial.toByteArray())
        val answer = pcm.toByteArray()
        // Only an answer that actually started is split into pieces.
        return Answer(
            endedBySilence = endedByItself,
            pieces = if (!started) emptyList() else split(answer, pauses),
            pcm = answer,
        )
    }

    /**
     * Cuts the answer into pieces of at most [MAX_PIECE_BYTES], each at the
     * latest pause inside the last two thirds of the span, or at the cap when
     * there is none. A tail shorter than a quarter second is dropped.
     */
    private fun split(pcm: ByteArray, pauses: List<Int>): List<ByteArray> {
        val pieces = ArrayList<ByteArray>()
        var from = 0
        // Example: 60 s is 1,920,000 bytes. The cut falls at the latest pause in [533,333,
        // 1,600,000), or at 1,600,000 if there is none, and the 320,000-byte tail is kept.
        while (pcm.size - from > MAX_PIECE_BYTES) {
            val cap = from + MAX_PIECE_BYTES
            val earliest = from + MAX_PIECE_BYTES / 3
            // Cut as late as the pauses allow, kept on a whole 16-bit sample.
            val cut = (pauses.lastOrNull { it >= earliest && it < cap } ?: cap)
                .let { it - (it - from) % 2 }
            pieces.add(pcm.copyOfRange(from, cut))
            from = cut
        }
        // RATE * 2 / 4 is 8,000 bytes, a quarter second.
        if (pcm.size - from > RATE * 2 / 4) pieces.add(pcm.copyOfRange(from, pcm.size))
        return pieces
    }

    /**
     * Volatile because stop() is called from another thread while listen() blocks.
     */
    @Volatile private var running = false
    /**
     * The loudest frame RMS since listen() began.
     */
    @Volatile var peak: Double = 0.0
        private set
    fun stop() { running = false }

    companion object {
        const val RATE = 16_000
        private const val FRAME_MS = 20
        /**
         * 320 samples (640 bytes) per 20 ms frame.
         */
        private const val FRAME_SAMPLES = RATE * FRAME_MS / 1000
        private const val FRAME_BYTES = FRAME_SAMPLES * 2
        /** Lower bound of the speech gate. */
        private const val SILENCE_RMS_MIN = 150.0
        /** Upper bound of the speech gate. */
        private const val SILENCE_RMS_MAX = 1_200.0
        private const val SILENCE_RATIO = 2.5
        private const val FLOOR_CALIBRATION_FRAMES = 5
        private const val FLOOR_SETTLE_FRAMES = 15
        private const val FLOOR_FOLLOW_RATIO = 2.0
        private const val FLOOR_FOLLOW_RATE = 0.02
        private const val LEVEL_FULL_SCALE = 4.0
        private const val PRE_ROLL_FRAMES = 20
        const val END_OF_TURN_MS = 2_600

        /** Hard cap on the length of one answer. */
        private const val MAX_ANSWER_MS = 300_000
        /** No preview is sent for a shorter window. */
        private const val PREVIEW_MIN_MS = 1_200
        /** A window this long is sent even without a pause. */
        private const val PREVIEW_MAX_MS = 3_000
        /** Silence long enough to close a preview window. */
        private const val PREVIEW_PAUSE_MS = 300
        /** Silence after which a split point is recorded. */
        private const val PAUSE_MARK_MS = 300
        /** Largest piece of PCM carried by one request (50 s at 16 kHz mono 16-bit). */
        private const val MAX_PIECE_BYTES = 1_600_000
    }
}
