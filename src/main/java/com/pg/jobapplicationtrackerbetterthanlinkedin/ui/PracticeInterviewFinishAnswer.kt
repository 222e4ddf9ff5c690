/*
 * Turns a recorded answer into text by sending each of its pieces to VoiceCloud.transcribe in
 * parallel on the caller's scope, then waiting for all of them. The returned list keeps the order
 * of the pieces, one string per piece, so a recording with no pieces gives an empty list.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.AnswerRecorder
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.VoiceCloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class PracticeInterviewFinishAnswer(
    private val recorded: AnswerRecorder.Answer,
    private val language: String,
    private val phrases: List<String>,
    private val transcribeError: MutableState<String?>,
) {
    // Transcribe every recorded piece at once; a piece that fails yields
    // empty text and leaves its error in transcribeError.
    suspend operator fun invoke(scope: CoroutineScope): List<String> =
        recorded.pieces
            .map { piece ->
                scope.async {
                    // If several pieces fail, transcribeError keeps whichever failure message was
                    // written last.
                    runCatching { VoiceCloud.transcribe(piece, language, phrases) }
                        .onFailure { transcribeError.value = it.message ?: "unknown error" }
                        .getOrDefault("")
                }
            }
            .awaitAll()
}
