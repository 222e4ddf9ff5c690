package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import android.util.Base64
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Where voice work actually RUNS.
 *
 * Every call goes through one callable Cloud Function, `voice`, in asia-south1.
 *
 *  - speak(): the interviewer reading a question out loud.
 *  - transcribe(): what you said, turned to text.
 *
 * Failures come back as an IOException with a message fit to show on screen, so the tab can say
 * plainly what happened rather than swallowing it.
 */
object VoiceCloud {

    /** The BCP-47 the recogniser listens for. en-IN for devices set to India, en-US elsewhere. */
    fun recognitionLanguage(): String =
        if (Locale.getDefault().country.equals("IN", ignoreCase = true)) "en-IN"
        else "en-US"

    data class Interviewer(val name: String, val voice: String)

    /** The panel: a display name and the voice the function speaks with. */
    val interviewers = listOf(
        Interviewer("Daniel", "en-US-Chirp3-HD-Charon"),
        Interviewer("Maya",   "en-US-Chirp3-HD-Kore"),
        Interviewer("Ethan",  "en-US-Chirp3-HD-Orus"),
        Interviewer("Sarah",  "en-US-Chirp3-HD-Aoede"),
    )

    /** True once someone is signed in, which is what the function expects. */
    val available: Boolean
        get() = runCatching {
            // Any exception while reading the auth state counts as signed out.
            FirebaseAuth.getInstance().currentUser != null
        }.getOrDefault(false)

    /** Reads the line in the given voice and returns the decoded audio. Blocks, so call off the main thread. */
    @Throws(IOException::class, InterruptedException::class)
    fun speak(text: String, voice: String): ByteArray {
        val out = call(mapOf("action" to "speak", "text" to text, "voice" to voice), timeoutSeconds = 30L)
        val audio = out["audio"] as? String
        if (audio.isNullOrBlank()) throw IOException("No audio came back.")
        return Base64.decode(audio, Base64.DEFAULT)
    }

    /**
     * Takes the raw 16 kHz 16-bit mono PCM the microphone records and returns the recognised text.
     *
     * [phrases] are the things you are about to say that the model should already expect: your
     * own skills, the name of the company, the technologies in the job. Each is cut to 90
     * characters, blanks and repeats are dropped, and at most 40 are sent.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun transcribe(pcm: ByteArray, language: String, phrases: List<String> = emptyList()): String {
        // Truncating before distinct merges phrases that share their first 90 characters. Taking
        // 40 last means blanks and repeats never use up slots.
        val hints = phrases
            .map { it.take(90) }          // the per-phrase character ceiling
            .filter { it.isNotBlank() }
            .distinct()
            .take(40)                     // the hint count ceiling

        val out = call(
            mapOf(
                "action" to "transcribe",
                "audio" to Base64.encodeToString(pcm, Base64.NO_WRAP),
                "language" to language,
                "phrases" to hints,
            ),
            timeoutSeconds = 45L,
        )
        // A missing or non-text reply yields an empty string, not an error, unlike speak.
        return (out["text"] as? String).orEmpty().trim()
    }

    /**
     * Wraps raw PCM in a WAV header, for anything that wants a playable file rather than bytes.
     */
    fun wav(pcm: ByteArray): ByteArray {
        val sampleRate = AnswerRecorder.RATE
        val channels = 1
        val bitsPerSample = 16
        val buffer = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
            // samples. 32000 bytes of PCM gives 32036.
            put("RIFF".toByteArray()); putInt(36 + pcm.size); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1)
            putShort(channels.toShort()); putInt(sampleRate)
            // Byte rate is 16000 × 1 × 16 / 8 = 32000 bytes per second. The block align below is 2
            // bytes per frame.
            putInt(sampleRate * channels * bitsPerSample / 8)
            putShort((channels * bitsPerSample / 8).toShort()); putShort(bitsPerSample.toShort())
            put("data".toByteArray()); putInt(pcm.size)
        }
        // The 44-byte header always comes first, so one second of PCM becomes a 32044-byte file.
        return buffer.array() + pcm
    }

    /**
     * Calls the `voice` function, retrying once when it reports UNAVAILABLE or DEADLINE_EXCEEDED.
     */
    @Throws(IOException::class, InterruptedException::class)
    private fun call(data: Map<String, Any?>, timeoutSeconds: Long): Map<*, *> {
        if (!available) throw IOException("Sign in again to use voice practice.")
        val fn = FirebaseFunctions.getInstance(CloudBackend.REGION).getHttpsCallable("voice")
        fn.setTimeout(timeoutSeconds, TimeUnit.SECONDS)

        // Wait a little past the call's own timeout so the function's error is what normally surfaces.
        val ceilingSeconds = timeoutSeconds + 5L
        var attempt = 0
        while (true) {
            attempt++
            try {
                val task = fn.call(data)
                val result = Tasks.await(task, ceilingSeconds, TimeUnit.SECONDS)
                // A reply that is not a map lands in the catch below with no code, so it is
                // rethrown, never retried.
                return result.data as? Map<*, *> ?: throw IOException("Empty reply from the voice server.")
            } catch (ex: Exception) {
                // An interrupt (the turn cancelled) reaches the caller as itself, not as an error.
                if (ex is InterruptedException) throw ex
                // Tasks.await wraps a failed task in ExecutionException, so unwrap it to read the
                // function's error code. A wait that runs out has no such code and is not retried.
                val cause = (ex as? ExecutionException)?.cause ?: ex
                val code = (cause as? FirebaseFunctionsException)?.code
                val transient = code == FirebaseFunctionsException.Code.UNAVAILABLE ||
                    code == FirebaseFunctionsException.Code.DEADLINE_EXCEEDED
                // At most two attempts in all, 800 ms apart. A second transient failure is thrown.
                if (attempt < 2 && transient) {
                    Thread.sleep(800)
                    continue
                }
                throw IOException(cause.message ?: code?.name ?: "Voice server error", cause)
            }
        }
    }
}
