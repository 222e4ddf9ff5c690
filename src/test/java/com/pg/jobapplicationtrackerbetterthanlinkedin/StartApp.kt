package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google.FakeGoogleServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app here, where Robolectric is its host: the Google replacement serves the mailbox
 * folder named by -Dmailbox for the account -Daccount, the app is pointed at it, and MainActivity
 * runs up to its first screen, whose text is printed and whose picture is saved as
 * target/first-screen.png. The README's start command runs it; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firstScreen() {
        val mailbox = File(System.getProperty("mailbox") ?: "src/test/resources/mailbox")
        val account = System.getProperty("account") ?: ACCOUNT
        System.setProperty("jobtracker.google.account", account)
        System.setProperty("jobtracker.google.token", TOKEN)
        val server = FakeGoogleServer(mailbox, TOKEN, account, "Casey Candidate")
        System.setProperty("jobtracker.google.url", server.start())
        println("Google replacement at ${server.baseUrl}, serving ${mailbox.absolutePath} for $account")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The splash screen gives way to the first real screen once the start-up check is done.
            compose.waitUntil(15_000) {
                compose.onAllNodes(hasText("Sign in with Google") or hasText("Your applications")).fetchSemanticsNodes().isNotEmpty()
            }
            val texts = compose.onAllNodes(isRoot().not(), useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
            println("The screen shows:\n" + texts.joinToString("\n") { "  $it" })
            val png = File("target/first-screen.png")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(picture))
                png.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screenshot: ${png.absolutePath}")
        }
        server.stop()
    }
}
