/*
 * Posts the app's notifications on one channel: reminders built from nudges, application status
 * changes and a Gmail reconnect prompt. schedule enqueues a three-hour periodic NudgeCheckWorker,
 * and its run calls notifyDue. notifyDue filters the repository's active nudges against keys in
 * the "notified_nudges" preferences, posts each one through post, then records it both there and
 * in the repository. Status updates and the reconnect prompt go through show, which uses fixed or
 * offset notification ids. Every posting path checks canNotify and creates the channel before
 * posting.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.notify

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.pg.jobapplicationtrackerbetterthanlinkedin.MainActivity
import com.pg.jobapplicationtrackerbetterthanlinkedin.R
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeChannel
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgePriority
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeStatus
import java.util.concurrent.TimeUnit

/**
 * Turns due nudges into real notifications. Scheduled via WorkManager so it
 * keeps working even when the app isn't open.
 */
object NudgeNotifier {
    /**
     * All notifications share this channel id; on Android 8+ a post to it depends on ensureChannel
     * having created it.
     */
    private const val CHANNEL_ID = "nudges"
    private const val WORK_NAME = "nudge-check"
    /**
     * Added to an application id to get its status-update notification id, e.g. application 7
     * gives 500,000,007, apart from nudge ids below the offset.
     */
    private const val UPDATE_ID_BASE = 500_000_000L
    /**
     * Fixed ids, so a new summary or reconnect prompt replaces the previous one instead of
     * stacking.
     */
    private const val SUMMARY_ID = 900_000_001
    private const val RECONNECT_ID = 900_000_002
    /**
     * Cap on nudges posted by one background run; the rest wait for a later run.
     */
    private const val MAX_PER_RUN = 5

    /** Whether we can post at all (respects the user's global mute + permission). */
    fun canNotify(context: Context): Boolean {
        val nm = NotificationManagerCompat.from(context)
        if (!nm.areNotificationsEnabled()) return false
        // The runtime POST_NOTIFICATIONS grant exists only from Android 13; older versions need
        // just the enabled check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return false
        return true
    }

    fun ensureChannel(context: Context) {
        // Channels exist from Android 8; re-creating an existing channel keeps the user's
        // settings, so calling this before each post is cheap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel(
                CHANNEL_ID,
                "Application reminders",
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                description = "Follow-ups, interview prep and other things to do for your applications"
            }
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(ch)
        }
    }

    /** Schedule the recurring background check (idempotent). */
    fun schedule(context: Context) {
        ensureChannel(context)
        // KEEP leaves an already enqueued request untouched, so calling schedule again does not
        // restart the three-hour timer.
        val request = PeriodicWorkRequestBuilder<NudgeCheckWorker>(3, TimeUnit.HOURS).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    /** Cancel all scheduled checks and clear shown notifications. */
    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        // cancelAll clears every notification of the app, including status updates and the
        // reconnect prompt, not only nudges.
        NotificationManagerCompat.from(context).cancelAll()
    }

    /**
     * Post due nudges for [userId].
     * - [test] = true: posts a single representative notification immediately (for the
     *   "Send a test" button).
     * - [test] = false (default): posts real due nudges with dedup tracking.
     * Returns the number of nudges posted.
     */
    suspend fun notifyDue(
        context: Context,
        repo: JobRepository,
        userId: String,
        test: Boolean = false,
    ): Int {
        if (userId.isBlank() || !canNotify(context)) return 0

        if (test) {
            ensureChannel(context)
            // The test path skips the delivered/snoozed filter, writes no preference key and marks
            // nothing delivered, so it can be repeated without blocking the real run; with no
            // active nudges it returns 0.
            val pick = repo.activeNudgesNow(userId).firstOrNull() ?: return 0
            post(context, pick)
            return 1
        }

        return notifyDueNudges(context, repo, userId).size
    }

    /**
     * Posts up to [MAX_PER_RUN] active nudges that are undelivered (or snoozed) and not yet
     * notified, records them as notified and marks them delivered via push.
     * Returns the nudges that were posted.
     */
    suspend fun notifyDueNudges(
        context: Context,
        repo: JobRepository,
        userId: String,
    ): List<NudgeEntity> {
        if (userId.isBlank() || !canNotify(context)) return emptyList()
        ensureChannel(context)
        val active = repo.activeNudgesNow(userId)
        val prefs = context.getSharedPreferences("notified_nudges", Context.MODE_PRIVATE)
        // A nudge qualifies if it was never delivered or is snoozed, and its key is unset, e.g.
        // snoozed nudge 42 with snoozedUntil 5000 passes while "42:5000" is absent; take keeps
        // repository order.
        val fresh = active
            .filter { it.deliveredAt == null || it.status == NudgeStatus.SNOOZED }
            .filter { !prefs.contains(keyFor(it)) }
            .take(MAX_PER_RUN)
        fresh.forEach { nudge ->
            post(context, nudge)
            // Written right after posting, so later runs skip this nudge until a new snoozedUntil
            // changes its key.
            prefs.edit { putBoolean(keyFor(nudge), true) }
            repo.markNudgeDelivered(nudge.id, NudgeChannel.PUSH)
        }
        return fresh
    }

    /**
     * Posts one notification per application whose status changed (or that is new);
     * past three changes, a single summary notification instead.
     */
    fun postStatusUpdates(
        context: Context,
        changed: List<ApplicationEntity>,
        before: Map<Long, ApplicationStatus>,
    ) {
        if (changed.isEmpty() || !canNotify(context)) return
        ensureChannel(context)
        // Past a few updates, one summary notification instead of a flood.
        if (changed.size > 3) {
            show(
                context,
                notifId = SUMMARY_ID,
                title = "${changed.size} applications updated",
                body = "Open Job Tracker to see what changed.",
                applicationId = null,
            )
            return
        }
        changed.forEach { app ->
            val old = before[app.id]
            // An application missing from before counts as new; otherwise the title shows the
            // current status and the body the previous one.
            val title = if (old == null) "New application: ${app.company}"
                        else "${app.company}: ${app.currentStatus.label}"
            val body = if (old == null) "${app.role} · ${app.currentStatus.label}"
                       else "${app.role} · was ${old.label}"
            // The offset id gives each application its own slot, so a later change to the same
            // application replaces its earlier notification.
            show(context, (app.id + UPDATE_ID_BASE).toInt(), title, body, app.id)
        }
    }

    /** "Reconnect Gmail" prompt, posted at most once a day. */
    fun postReconnect(context: Context) {
        if (!canNotify(context)) return
        val prefs = context.getSharedPreferences("notified_nudges", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // 24 h is 86,400,000 ms; with no stored time the default 0 makes the gap huge, so the
        // first call posts. The time is stored before show runs.
        if (now - prefs.getLong("reconnectPostedAt", 0L) < 24 * 60 * 60 * 1000L) return
        prefs.edit { putLong("reconnectPostedAt", now) }
        ensureChannel(context)
        show(
            context,
            notifId = RECONNECT_ID,
            title = "Tap to reconnect Gmail",
            body = "Google asks you to confirm Job Tracker's access every few days. " +
                "Tap to approve and get your latest application updates.",
            applicationId = null,
            reconnect = true,
        )
    }

    /**
     * Builds a tap-to-open MainActivity notification carrying the optional application id and
     * reconnect flag; nudges go through post instead.
     */
    private fun show(
        context: Context,
        notifId: Int,
        title: String,
        body: String,
        applicationId: Long?,
        reconnect: Boolean = false,
    ) {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (applicationId != null) putExtra(EXTRA_APPLICATION_ID, applicationId)
            if (reconnect) putExtra(EXTRA_RECONNECT, true)
        }
        // notifId doubles as the request code: PendingIntents whose intents differ only in extras
        // match each other, so distinct codes stop FLAG_UPDATE_CURRENT from overwriting another
        // notification's extras.
        val pending = PendingIntent.getActivity(
            context, notifId, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_nudge)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        val nm = NotificationManagerCompat.from(context)
        // A SecurityException from notify is ignored, so the call then shows nothing.
        try { nm.notify(notifId, notification) } catch (_: SecurityException) {}
    }

    /** Dismisses the reconnect prompt. */
    fun clearReconnect(context: Context) =
        NotificationManagerCompat.from(context).cancel(RECONNECT_ID)

    /**
     * Intent extra keys that show and post set, for MainActivity to read when a notification is
     * tapped.
     */
    const val EXTRA_APPLICATION_ID = "applicationId"
    const val EXTRA_NUDGE_ID = "nudgeId"
    const val EXTRA_RECONNECT = "reconnectGmail"

    /**
     * Combines the nudge id with snoozedUntil, or 0 when null: nudge 42 unsnoozed is "42:0", and
     * snoozed until 5000 it is "42:5000", so each new snooze gets a fresh key and can notify
     * again.
     */
    private fun keyFor(nudge: NudgeEntity): String = "${nudge.id}:${nudge.snoozedUntil ?: 0L}"

    private fun post(context: Context, nudge: NudgeEntity) {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            nudge.applicationId?.let { putExtra(EXTRA_APPLICATION_ID, it) }
            putExtra(EXTRA_NUDGE_ID, nudge.id)
        }
        val pending = PendingIntent.getActivity(
            context,
            nudge.id.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_nudge)
            .setContentTitle(nudge.title)
            .setContentText(nudge.message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(nudge.message))
            .setPriority(if (nudge.priority == NudgePriority.HIGH) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        // Notification id is the nudge id, so reposting a nudge replaces its old notification.
        val nm = NotificationManagerCompat.from(context)
        try {
            nm.notify(nudge.id.toInt(), notification)
        } catch (_: SecurityException) {
            // POST_NOTIFICATIONS not granted; silently skip.
        }
    }
}
