/*
 * Exercises the interview coach for one hand-added application. seed() signs in to the cloud,
 * saves a session and adds Acme before each test. startOnDetail() launches MainActivity straight
 * onto that application's Detail screen through the notification extra, and openCoach() goes on
 * into the coach. Tests drive plan preparation, chat and voice practice and resume import, then
 * read what was stored through the repository's observePrep and observePractice flows. Every test
 * launches scenario, since close() would throw on the lateinit property left unset.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.ResumeStore
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach.transcriptFromJson
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EventSource
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.NudgeType
import com.pg.jobapplicationtrackerbetterthanlinkedin.notify.NudgeNotifier
import java.io.ByteArrayInputStream
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord

/** The coach on one application, with the AI stand-ins answering (a tall screen keeps every item composed). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class CoachTest {
    /**
     * The empty rule launches no activity of its own; it attaches to the one the scenario
     * launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * testWorkManager() runs as a side effect of building the database, so it is set up before the
     * repository exists.
     */
    private val db = appDatabase().also { testWorkManager() }
    private val repo = JobRepository(db)
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var user: GoogleUser
    /**
     * Id of the application added in seed(); it is 0 until seed() runs.
     */
    private var appId = 0L

    @Before fun seed() {
        cloudSignIn()
        user = savedSession(repo)
        // The returned result's applicationId is the new row's id, which later tests use to open
        // Detail and read prep.
        appId = runBlocking {
            repo.addApplicationManually(user.userId, "Acme", "Platform Engineer", ApplicationStatus.APPLIED, System.currentTimeMillis(), null)
        }.applicationId
    }

    @After fun close() { scenario.close() }

    private fun click(text: String) {
        // Waits for the text before tapping. Unlike the click in ScreenTest, it takes the one
        // match and does not scroll, so it fails when several nodes show the text.
        compose.waitFor(text)
        compose.onNodeWithText(text).tap()
    }

    /**
     * The first value emitted by the prep flow; callers use ?. because it may be null before
     * anything is saved.
     */
    private fun prep() = runBlocking { repo.observePrep(appId).first() }

    /** The application's Detail screen, as a notification tap opens it. */
    private fun startOnDetail() {
        // The extra carries appId, so the launch opens that application. The wait is on a label of
        // the Detail screen.
        scenario = ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra(NudgeNotifier.EXTRA_APPLICATION_ID, appId))
        compose.waitFor("Correct status")
    }

    private fun openCoach() {
        startOnDetail()
        click("Interview coach")
        compose.waitFor("Find the posting")
    }

    @Test
    fun opensFromDetailAndGoesBack() {
        openCoach()
        // The coach header joins company and role with a middle dot.
        compose.onNodeWithText("Acme · Platform Engineer").assertExists()
        click("‹ Back")
        compose.waitFor("Correct status")
    }

    @Test
    fun opensFromAnOpenAiCoachNudge() {
        runBlocking {
            // The nudge carries suggestedAction open_ai_coach. Tapping it is expected to land in
            // the coach, shown by its first button.
            repo.createNudge(user.userId, appId, null, NudgeType.PREPARE_INTERVIEW, "Prepare for Acme", "Practise.", EventSource.RULES, suggestedAction = "open_ai_coach")
        }
        startOnDetail()
        click("Prepare for Acme")
        compose.waitFor("Find the posting")
    }

    @Test
    fun noPostingFoundLeadsToAPastedDescriptionThatIsKept() {
        openCoach()
        click("Find the posting")
        compose.waitFor("No posting found. Paste the job description instead.")
        click("Paste the description")
        compose.onNode(hasSetTextAction()).performTextInput("Run the CI platform.")
        click("Save")
        // The pasted text becomes the prep's jobDescription.
        compose.waitUntilSettled { prep()?.jobDescription == "Run the CI platform." }
    }

    @Test
    fun preparedPlanAndItsChecklistTickStayAfterReopening() {
        openCoach()
        click("Prepare my plan")
        // The stand-in fills each string with its field's name: one checklist step, "checklist".
        compose.waitFor("checklist")
        // The plan has a single checklist step, so onNode finds exactly one toggleable box.
        compose.onNode(isToggleable()).performClick()
        // Ticking the first step stores "0" in checklistDone.
        compose.waitUntilSettled { prep()?.checklistDone == "0" }
        click("‹ Back")
        click("Interview coach")
        compose.waitFor("checklist")
        // After leaving and reopening the coach, the tick is read back from storage and shown as
        // on.
        compose.onNode(isToggleable()).assertIsOn()
    }

    @Test
    fun chatPracticeOfTwoAnswersEndsWithFeedbackSavedAndListed() {
        openCoach()
        click("Chat")
        for (answer in listOf("First answer", "Second answer")) {
            // Before each answer the test waits up to 15 s for the text field to be composed
            // again.
            compose.waitUntil(15_000) { compose.shows(hasSetTextAction()) }
            compose.onNode(hasSetTextAction()).performTextInput(answer)
            click("Send")
        }
        compose.waitUntil(15_000) { compose.shows(hasSetTextAction()) }
        click("End interview")
        compose.waitFor("Practice · General")
        // single() requires exactly one saved practice; its answer field holds the transcript as
        // JSON.
        val saved = runBlocking { repo.observePractice(appId).first() }.single()
        val turns = transcriptFromJson(saved.answer)
        // Two answers make five turns. The coach speaks first and again after each answer, giving
        // coach, user, coach, user, coach.
        assertEquals(listOf(true, false, true, false, true), turns.map { it.fromCoach })
        assertEquals(listOf("First answer", "Second answer"), turns.filter { !it.fromCoach }.map { it.text })
    }

    @Test
    fun voicePracticeSendsTheAnswerToTheVoiceServiceAndAsksAgainWhenNothingIsHeard() {
        // The permission is granted before the coach opens, so the recorder can start.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A silent microphone that tells when the app is listening, so Done comes after the recording began.
        val listening = CountDownLatch(1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read leaves audioData untouched but reports sizeInShorts samples, so the
            // recorder sees full buffers of silence. The first read releases the latch.
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                listening.countDown()
                return sizeInShorts
            }
        })
        openCoach()
        click("Voice")
        // Done is tapped only after recording has started and the button is composed.
        compose.waitUntilSettled { listening.count == 0L && compose.shows(hasText("Done")) }
        click("Done")
        // With nothing heard, the coach shows its ask-again message.
        compose.waitUntilSettled { compose.shows(hasText("I didn't catch that. Answer again, or type it.")) }
    }

    @Test
    fun importedResumeKeepsItsName() {
        // A two-line PDF body is enough; the test checks only the stored name.
        importPdf("cv.pdf", "%PDF-1.4\n%%EOF".toByteArray())
        compose.waitFor("Using cv.pdf")
        assertEquals("cv.pdf", ResumeStore.name(context))
    }

    @Test
    fun resumeOverTheSizeLimitIsRefused() {
        // 6 * 1024 * 1024 + 1 is 6,291,457 bytes, one byte over 6 MiB.
        importPdf("big.pdf", ByteArray(6 * 1024 * 1024 + 1))
        compose.waitFor("It's larger than 6 MB. Try a smaller export, or paste the text.")
        // A refused file leaves no stored name.
        assertNull(ResumeStore.name(context))
    }

    /** Opens the coach, taps the import and answers the document picker with a PDF named [name]. */
    private fun importPdf(name: String, bytes: ByteArray) {
        // PdfNames answers the name query for this uri, and the shadow content resolver serves its
        // bytes. Both are set up before the coach opens.
        val pdf = Uri.parse("content://pdfs/$name")
        // Registered under authority pdfs, the uri's host, so the display-name query reaches
        // PdfNames.
        Robolectric.setupContentProvider(PdfNames::class.java, "pdfs")
        shadowOf(context.contentResolver).registerInputStream(pdf, ByteArrayInputStream(bytes))
        openCoach()
        click("Import resume (PDF)")
        // The import starts the document picker for a result. The test takes that started intent
        // and answers it with RESULT_OK and the PDF uri as data.
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(pdf))
        }
    }
}

/** A document provider's names: each document is named by its path. */
class PdfNames : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    override fun getType(uri: Uri) = "application/pdf"
    /**
     * The write calls change nothing: insert returns null, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
