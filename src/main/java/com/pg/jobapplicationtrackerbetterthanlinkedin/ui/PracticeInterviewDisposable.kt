/*
 * Cleans up a practice interview's resources when its Compose effect is disposed: the answer
 * recorder, the listening coroutine, the audio player and the speech engine.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import android.media.MediaPlayer
import android.speech.tts.TextToSpeech

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.AnswerRecorder

import kotlinx.coroutines.Job

internal class PracticeInterviewDisposable(
    private val recorder: AnswerRecorder,
    private val scope: DisposableEffectScope,
    private val listenJobState: MutableState<Job?>,
    private val playerState: MutableState<MediaPlayer?>,
    private val tts: TextToSpeech,
) : DisposableEffectResult {
    override fun dispose() {
        recorder.stop()
      // Job and player are read from state at dispose time, so the latest stored instance is
      // cleaned up; null is skipped.
      listenJobState.value?.cancel()
      playerState.value?.release()
      // Shutting down the engine may throw; failures are ignored.
      tts.apply {
        runCatching { stop(); shutdown() }
    }
    }
}
