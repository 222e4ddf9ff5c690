package com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud

import com.google.android.gms.tasks.Task
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Adapts a Play Services [Task] to a suspending call, propagating failure and cancellation. */
suspend fun <T> Task<T>.awaitResult(): T = suspendCancellableCoroutine { cont ->
    addOnCompleteListener { task ->
        when {
            // Failure is checked before cancellation, so the task's own exception wins.
            task.exception != null -> cont.resumeWithException(task.exception!!)
            // Cancellation surfaces as IOException, the failure type signIn documents.
            task.isCanceled -> cont.resumeWithException(IOException("Cancelled"))
            else -> cont.resume(task.result)
        }
    }
}
