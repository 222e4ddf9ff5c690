package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.runtime.MutableState

// The practice's state reads and writes in the form the PracticeInterview pieces call them.

internal fun setSpeechStarted(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setUsedVoice(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setProblem(state: MutableState<String?>, value: String?) { state.value = value }

internal fun setPhase(state: MutableState<Phase>, value: Phase) { state.value = value }

internal fun readDoneRequested(state: MutableState<Boolean>): Boolean = state.value

internal fun readPhase(state: MutableState<Phase>): Phase = state.value

internal fun readSpeechStarted(state: MutableState<Boolean>): Boolean = state.value
