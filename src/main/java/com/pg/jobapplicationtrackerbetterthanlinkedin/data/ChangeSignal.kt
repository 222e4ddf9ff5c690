package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Emits [Unit] once for every list the upstream flow produces. */
internal fun Flow<List<Any>>.asChangeSignal(): Flow<Unit> = flow {
    // List contents are dropped. Every upstream emission, including an empty list, signals once.
    this@asChangeSignal.collect { emit(Unit) }
}
