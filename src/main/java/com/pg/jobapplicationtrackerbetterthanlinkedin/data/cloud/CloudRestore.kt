package com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud

import android.content.Context
import androidx.core.content.edit
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.CorrectionType
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.DataCorrectionEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.InputMethod
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.UserUpdateEntity
// --- Restore (pending flag → pull from cloud) ------------------------------
// Flag PER UID, cleared once the restore has run.

/**
 * Restores a user's cloud data into the local [appUserId].
 */
object CloudRestore {

    /** The archives/fixes/updates we restored (for a short summary to the user). */
    data class Result(val archives: Int, val statusFixes: Int, val updates: Int, val added: Int = 0) {
        val isEmpty get() = archives == 0 && statusFixes == 0 && updates == 0 && added == 0
        /**
         * For example, added=3, archives=1, statusFixes=2, updates=0 gives "3 applications you
         * added, 1 archive, 2 status fixes". Zero counts are omitted, so an empty result gives "".
         */
        fun describe(): String = listOfNotNull(
            added.takeIf { it > 0 }?.let { "$it application${if (it == 1) "" else "s"} you added" },
            archives.takeIf { it > 0 }?.let { "$it archive${if (it == 1) "" else "s"}" },
            statusFixes.takeIf { it > 0 }?.let { "$it status fix${if (it == 1) "" else "es"}" },
            updates.takeIf { it > 0 }?.let { "$it update${if (it == 1) "" else "s"}" },
        ).joinToString(", ")
    }


    private fun prefs(context: Context) =
        context.getSharedPreferences("cloud_restore", Context.MODE_PRIVATE)

    /** Flag it for this UID. */
    fun markPending(context: Context, uid: String) =
        prefs(context).edit { putBoolean("pending_$uid", true) }

    /**
     * An unset key reads as false, so a UID never marked is never restored.
     */
    fun isPending(context: Context, uid: String): Boolean =
        prefs(context).getBoolean("pending_$uid", false)

    /**
     * Downloads the archives, status fixes (`corrections`) and updates (the user's `userUpdates`)
     * and restores them locally. Returns the [Result] so whoever called us can say how much it
     * restored — or null if there was nothing to do (no flag / not signed in).
     */
    suspend fun restoreIfPending(context: Context, repository: JobRepository, appUserId: String): Result? {
        // The flag is keyed by the signed-in cloud UID, while restored rows are written under the
        // local appUserId.
        val uid = CloudBackend.currentUid() ?: return null
        if (!isPending(context, uid)) return null
        val user = FirebaseFirestore.getInstance().document("users/$uid")

        // App slug for each of this user's applications (so each update finds its target).
        val slugs = user.collection("applications").get().awaitResult().documents.associate { d ->
            (d.getLong("id") ?: -1L) to
                ((d.getString("company") ?: "") to (d.getString("role") ?: ""))
        }
        val corrections = user.collection("corrections").get().awaitResult().documents.mapNotNull {
            it.toCorrection(appUserId)
        }
        val userUpdates = user.collection("userUpdates").get().awaitResult().documents.mapNotNull { d ->
            val slug = slugs[d.getLong("applicationId") ?: -1L] ?: return@mapNotNull null
            d.toUpdate(appUserId)?.let { slug to it }
        }
        // The pending flag is cleared only after this returns, so an exception here leaves it set
        // and the next call runs the whole restore again.
        val result = repository.restoreFromCloud(appUserId, corrections, userUpdates)
        // The restore is done, so the flag for this UID is cleared.
        prefs(context).edit { remove("pending_$uid") }
        return result
    }

    /**
     * A missing or unrecognised type, or a missing createdAt, yields null, and mapNotNull drops
     * the document.
     */
    private fun DocumentSnapshot.toCorrection(userId: String): DataCorrectionEntity? {
        val type = getString("type")?.let { runCatching { enumValueOf<CorrectionType>(it) }.getOrNull() }
            ?: return null
        return DataCorrectionEntity(
            0L,
            userId,
            type,
            null,
            null,
            getString("fromCompany"),
            getString("fromRole"),
            getString("toCompany"),
            getString("toRole"),
            status("fromStatus"),
            status("toStatus"),
            getString("pipelineVersion"),
            getString("note"),
            getLong("createdAt") ?: return null,
        )
    }

    /**
     * The application link is set to 0 here; the caller pairs each update with its company/role
     * slug instead. An unknown inputMethod falls back to TYPED.
     */
    private fun DocumentSnapshot.toUpdate(userId: String): UserUpdateEntity? {
        val text = getString("text") ?: return null
        val createdAt = getLong("createdAt") ?: return null
        return UserUpdateEntity(
            0L,
            userId,
            0L,
            null,
            text,
            getString("inputMethod")?.let { runCatching { enumValueOf<InputMethod>(it) }.getOrNull() }
                ?: InputMethod.TYPED,
            createdAt,
            getString("aiSummary"),
            status("resultingStatus"),
            getString("aiRawOutput"),
        )
    }

    /** Reads [field] as an [ApplicationStatus], or null if missing or unknown. */
    private fun DocumentSnapshot.status(field: String): ApplicationStatus? =
        getString(field)?.let { runCatching { enumValueOf<ApplicationStatus>(it) }.getOrNull() }
}
