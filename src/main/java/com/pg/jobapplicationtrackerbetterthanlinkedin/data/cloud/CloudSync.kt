package com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud

import android.content.Context
import android.util.Log

import androidx.core.content.edit
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Push half of the local↔cloud sync: it reads the local Room state for one
 * user and pushes every row to `users/{uid}/<collection>`.
 *
 * Push mirrors rows that changed and removes mirrors left behind by local
 * purges, but never deletes locally. [deleteCloudData] erases everything
 * under the user's cloud root.
 *
 *   - [push]       → Room → Firestore   (diff-based, batched)
 *   - [keepInSync] → continuous push driven by local-write Flows, debounced ~5s
 *
 * Concurrency:
 *   - [push] and [deleteCloudData] hold a process-global [Mutex] for their
 *     whole run, so they are strictly serialized.
 *   - [push] bails out entirely while a restore is pending for the current
 *     account.
 *   - Each successfully-committed batch updates a per-account SharedPreferences
 *     mirror (`cloud_sync_<uid>`: doc path → `hashCode()`) before the
 *     next batch is attempted, so the next run diffs against what actually
 *     landed remotely.
 *
 * Caveat: the mirror stores `hashCode()` rather than the full document
 * contents. A 32-bit hash collision would cause one skipped update.
 */
object CloudSync {

    /** The cloud subcollections mirrored underneath `users/{uid}`. */
    private val COLLECTIONS = listOf(
        "applications",
        "statusEvents",
        "emails",
        "nudges",
        "userUpdates",
        "corrections",
        "emailAccounts",
    )

    /** Maximum number of operations per write batch. */
    private const val BATCH_LIMIT = 450

    /** Process-global lock shared by [push] and [deleteCloudData]. */
    private val lock = Mutex()

    private class Op(val path: String, val doc: Any?)
    /** What one push actually changed. */
    data class Result(val written: Int, val deleted: Int)

    /**
     * Diff the local state against the hash mirror, push the changes, return
     * what was written and deleted.
     * Returns null when signed out, when [appUserId] is blank, or while a
     * restore is still pending.
     */
    suspend fun push(context: Context, repository: JobRepository, appUserId: String): Result? =
        lock.withLock {
            val uid = CloudBackend.currentUid() ?: return@withLock null
            if (appUserId.isBlank()) return@withLock null
            if (CloudRestore.isPending(context, uid)) return@withLock null

            val snapshot = repository.cloudSnapshot(appUserId)
            val firestore = FirebaseFirestore.getInstance()
            val userRoot = "users/$uid"

            // Desired end state: doc path → payload.
            val desired = LinkedHashMap<String, Any>()
            // The account doc sits at the root path itself. If the user row vanishes while the
            // mirror still holds that path, the root doc is deleted remotely.
            snapshot.user?.let {
                desired[userRoot] = mapOf(
                    "appUserId" to it.id,
                    "displayName" to it.displayName,
                    "createdAt" to it.createdAt,
                    "lastSignInAt" to it.lastSignInAt,
                )
            }
            snapshot.emailAccounts.forEach { desired["$userRoot/emailAccounts/${it.id}"] = it }
            snapshot.applications.forEach { desired["$userRoot/applications/${it.id}"] = it }
            snapshot.events.forEach { desired["$userRoot/statusEvents/${it.id}"] = it }
            snapshot.emails.forEach { desired["$userRoot/emails/${it.id}"] = it }
            snapshot.nudges.forEach { desired["$userRoot/nudges/${it.id}"] = it }
            snapshot.updates.forEach { desired["$userRoot/userUpdates/${it.id}"] = it }
            snapshot.corrections.forEach { desired["$userRoot/corrections/${it.id}"] = it }

            // Hash mirror of what we last *actually* pushed successfully.
            val prefs = context.getSharedPreferences(
                "cloud_sync_$uid", Context.MODE_PRIVATE
            )
            // Entries that are not Ints map to null, which never equals a hash, so their docs are
            // rewritten; and if they are no longer desired, they are deleted.
            val mirror = prefs.all.mapValues { it.value as? Int }

            // Only docs whose hash changed (or are new) get written.
            val toWrite = desired.filter { (path, doc) -> mirror[path] != doc.hashCode() }
            // Mirrored docs that no longer exist locally get deleted remotely.
            val toDelete = mirror.keys.filterNot { desired.containsKey(it) }
            // Writes come before deletes, so earlier chunks carry writes and later chunks carry
            // deletes. For example, 500 writes and 10 deletes give chunks of 450 and 60.
            val plan = toWrite.map { (p, d) -> Op(p, d) } +
                toDelete.map { Op(it, null) }
            for (chunk in plan.chunked(BATCH_LIMIT)) {
                val batch = firestore.batch()
                for (op in chunk) {
                    // Every path has an even segment count, either users/uid or
                    // users/uid/collection/id, as document() requires.
                    val ref = firestore.document(op.path)
                    // A null doc is the delete marker. Desired docs are never null.
                    if (op.doc == null) batch.delete(ref)
                    else batch.set(ref, op.doc, SetOptions.merge())
                }
                // Record the chunk in the mirror only once its commit succeeded.
                batch.commit().awaitResult()
                // Chunks recorded before a failing commit stay in the mirror. The next run retries
                // only what is still missing.
                prefs.edit {
                    for (op in chunk) {
                        if (op.doc == null) remove(op.path) else putInt(op.path, op.doc.hashCode())
                    }
                }
            }
            // The counts come from the plan. They are reached only after every chunk's commit has
            // returned.
            Result(written = toWrite.size, deleted = toDelete.size)
        }

    /**
     * Erase every cloud doc under `users/{uid}` (the account doc itself
     * included) and the local mirror. No-op when signed out.
     */
    suspend fun deleteCloudData(context: Context) = lock.withLock {
        val uid = CloudBackend.currentUid() ?: return@withLock
        val firestore = FirebaseFirestore.getInstance()

        val refs = mutableListOf<DocumentReference>()
        for (collection in COLLECTIONS) {
            val snap = firestore.collection("users/$uid/$collection").get().awaitResult()
            refs += snap.documents.map { it.reference }
        }
        // The root doc is added last, so it is removed in the final batch after its
        // subcollections. Only the collections in COLLECTIONS are found.
        refs += firestore.document("users/$uid")

        for (chunk in refs.chunked(BATCH_LIMIT)) {
            val batch = firestore.batch()
            for (ref in chunk) {
                batch.delete(ref)
            }
            batch.commit().awaitResult()
        }

        // The mirror is cleared only after every batch has committed. With an empty mirror, the
        // next push rewrites everything.
        context.getSharedPreferences("cloud_sync_$uid", Context.MODE_PRIVATE)
            .edit { clear() }
    }

    /**
     * Re-push whenever any tracked collection changes, debounced so a burst
     * of writes becomes one push.
     *
     * Failures are logged and swallowed.
     */
    suspend fun keepInSync(context: Context, repository: JobRepository, appUserId: String) {
        // A burst of changes at 0s, 2s and 4s yields one push at about 9s.
        repository.observeCloudChanges(appUserId)
            .debounce(5_000)
            .collect {
                withContext(Dispatchers.IO) {
                    // A failed push is logged here, so the collection keeps running and later
                    // changes still trigger pushes.
                    runCatching { push(context, repository, appUserId) }
                        .onFailure { e -> Log.w("CloudSync", "Cloud push failed", e) }
                }
            }
    }
}
