/*
 * Checks that a manually added application survives a round trip through the cloud backup. One
 * in-memory database plays the phone and pushes through CloudSync. A second, empty database for
 * the same Google account plays a fresh install and restores from the cloud. Every step that waits
 * on Play services Tasks runs through onWorker, so the main looper keeps turning while the test
 * blocks.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data

import com.google.firebase.firestore.FirebaseFirestore
import com.pg.jobapplicationtrackerbetterthanlinkedin.cloudSignIn
import com.pg.jobapplicationtrackerbetterthanlinkedin.context
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudRestore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudSync
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.awaitResult
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.inMemoryDb
import com.pg.jobapplicationtrackerbetterthanlinkedin.markRestoreIfFresh
import com.pg.jobapplicationtrackerbetterthanlinkedin.onWorker
import com.pg.jobapplicationtrackerbetterthanlinkedin.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {

    @Test
    fun pushThenRestoreOnAFreshInstallBringsTheManualApplicationBack() {
        val uid = cloudSignIn()
        val phone = JobRepository(inMemoryDb())
        val user = signIn(phone).user
        onWorker { phone.addApplicationManually(user.id, "Acme", "Platform Engineer", ApplicationStatus.OFFER, 1_800_000_000_000L, null) }

        // push returns a nullable result, and the !! makes a null fail the test here.
        val pushed = onWorker { CloudSync.push(context, phone, user.id) }!!
        assertTrue(pushed.written >= 5)
        // The manual add is stored as a correction, so the user's corrections collection must hold
        // exactly one document. single() fails on zero or on several.
        val cloud = onWorker { FirebaseFirestore.getInstance().collection("users/$uid/corrections").get().awaitResult() }
        assertEquals("Acme", cloud.documents.single().getString("fromCompany"))

        // A new device: an empty database for the same Google account.
        val tablet = JobRepository(inMemoryDb())
        val fresh = signIn(tablet).user
        // Both calls run on one worker, in this order. markRestoreIfFresh sets the mark that
        // restoreIfPending acts on, and the restore is expected to clear that mark again, as the
        // last assertion checks.
        val restored = onWorker {
            markRestoreIfFresh(context, tablet, fresh.id)
            CloudRestore.restoreIfPending(context, tablet, fresh.id)
        }!!
        // The fresh database held nothing, so the Acme application is the only one that can be
        // added.
        assertEquals(1, restored.added)
        val app = onWorker { tablet.applicationsSnapshot(fresh.id) }.single()
        assertEquals(Triple("Acme", "Platform Engineer", ApplicationStatus.OFFER), Triple(app.company, app.role, app.currentStatus))
        assertEquals(false, CloudRestore.isPending(context, uid))
    }
}
