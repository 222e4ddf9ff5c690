/*
 * Signs a user in from a Google access token by fetching the OpenID userinfo profile on the IO
 * dispatcher, requiring an email and a subject id, and registering the account through the
 * repository as a Gmail provider. On success it fills the signed-in user state and saves the
 * session. When cloud is enabled it also tries cloud sign-in, whose failure only sets a status
 * message. It then leaves preview mode and moves to the Gmail permission screen. Any earlier
 * failure sets only authError, and isWorking is cleared on every exit.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.ProviderProfile
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.SignedInAccount
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud.CloudBackend
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailProvider
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.getAuthorizedJson
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Runs the userinfo request on the IO dispatcher, so callers on the main thread are not blocked.
 */
private suspend fun fetchGoogleProfile(accessToken: String): JSONObject = withContext(Dispatchers.IO) {
    getAuthorizedJson(
        url = "https://openidconnect.googleapis.com/v1/userinfo",
        accessToken = accessToken,
    )
}

private suspend fun signInAccount(
    repository: JobRepository,
    googleId: String,
    email: String,
    displayName: String,
): SignedInAccount =
    withContext(Dispatchers.IO) {
        // The returned account carries the local user id and email account id that GoogleUser
        // stores.
        repository.signIn(
            ProviderProfile(
                provider = EmailProvider.GMAIL,
                providerAccountId = googleId,
                emailAddress = email,
                displayName = displayName,
            ),
        )
    }

suspend fun googleSignIn(
    signedInUser: MutableState<GoogleUser?>, cloudEnabled: Boolean, cloudStatus: MutableState<String?>, accessToken: String,
    isPreviewFlow: MutableState<Boolean>, screen: MutableState<AppScreen>, authError: MutableState<String?>,
    isWorking: MutableState<Boolean>, repository: JobRepository, context: Context
) {
    try {
        val profile = fetchGoogleProfile(accessToken)
        val email = profile.optString("email")
            .ifBlank { throw IOException("Google did not return an email address.") }
        val name = profile.optString("name")
            .ifBlank {
                // Fallback name: given "Ada" and a blank family name gives "Ada", and both blank
                // gives "Google user".
                listOf(profile.optString("given_name"), profile.optString("family_name"))
                    .filter { it.isNotBlank() }
                    .joinToString(" ")
                    .ifBlank { "Google user" }
            }
        // The OpenID subject is the stable Google account id, used as the provider account id.
        val sub = profile.optString("sub")
            .ifBlank { throw IOException("Google did not return an account id.") }
        val signedIn = signInAccount(repository, sub, email, name)
        signedInUser.value = GoogleUser(
            name = name,
            email = email,
            userId = signedIn.user.id,
            emailAccountId = signedIn.emailAccount.id,
        )
        // Keep the session across restarts.
        signedInUser.value?.let { SavedSession.save(context, it) }
        if (cloudEnabled) {
            // Sign in to the cloud backend, then mark a restore if the account is fresh;
            // on failure the status shows why cloud backup is off.
            cloudStatus.value = try {
                CloudBackend.signIn(email, accessToken)
                markRestoreIfFresh(context, repository, signedIn.user.id)
                null
            } catch (error: Exception) {
                // Coroutine cancellation is rethrown rather than turned into a status message.
                if (error is CancellationException) throw error
                "Cloud backup is off: ${error.localizedMessage ?: "sign-in failed"}"
            }
        }
        // A failed cloud sign-in still reaches here, so the user proceeds with local storage only.
        isPreviewFlow.value = false
        screen.value = AppScreen.GmailPermission
    } catch (error: Exception) {
        // Any earlier failure, including a blank email or account id, lands here; the screen stays
        // unchanged and only the error is shown. Cancellation keeps propagating instead.
        if (error is CancellationException) throw error
        authError.value = error.localizedMessage ?: "Couldn’t read your Google profile. Please try signing in again."
    } finally {
        // Runs on success, failure and cancellation alike, so the busy indicator never stays on.
        isWorking.value = false
    }
}
