package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailAccountEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Download and save the messages in [toFetch] concurrently on the IO dispatcher,
 * at most as many at a time as [gate] permits.
 *
 * Each saved message increments [saved]; after every message [onProgress] gets
 * `alreadyDone + done` and the size of [ids].
 */
internal suspend fun JobRepository.syncGmailBatch(
    scope: CoroutineScope,
    toFetch: List<String>,
    gate: Semaphore,
    gmail: GmailClient,
    account: EmailAccountEntity,
    saved: AtomicInteger,
    onProgress: (Int, Int) -> Unit,
    alreadyDone: Int,
    done: AtomicInteger,
    ids: List<Pair<String, String>>,
) = toFetch.map { messageId ->
    scope.async(Dispatchers.IO) {
        // The permit covers both the fetch and the save, so the gate limits network calls and
        // database writes together.
        gate.withPermit {
            val email = gmail.getMessage(messageId)
            // An email that is not saved still counts toward progress through done, but not toward
            // saved.
            if (saveFetchedEmail(account, email)) {
                saved.incrementAndGet()
            }
            // Callbacks run on IO threads and may arrive out of order. With alreadyDone 40, the
            // third completion reports 43 of ids.size.
            val completed = done.incrementAndGet()
            onProgress(alreadyDone + completed, ids.size)
        }
    }
}.awaitAll()
