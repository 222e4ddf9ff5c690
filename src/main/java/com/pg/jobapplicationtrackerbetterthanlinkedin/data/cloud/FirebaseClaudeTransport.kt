package com.pg.jobapplicationtrackerbetterthanlinkedin.data.cloud

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify.ClaudeTransport
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Claude transport for signed-in users: routes the request through the
 * `claudeMessages` Cloud Function. Reuses the caller's raw Messages-API body and
 * returns the raw response JSON, so the caller's prompt + parsing code is
 * untouched.
 *
 * Everything that touches the SDK (FirebaseAuth.getInstance, FirebaseFunctions)
 * is reached lazily inside [send]/[label], never in a constructor.
 *
 * A transient server failure is retried a few times with backoff; after that,
 * or on any other error, the call is handed to the [fallback] transport if one
 * is provided, otherwise the error is reported.
 */
class FirebaseClaudeTransport(
    private val fallback: ClaudeTransport? = null,
) : ClaudeTransport {

    override val label: String
        get() = if (FirebaseAuth.getInstance().currentUser != null) {
            "via Firebase"
        } else {
            "via Firebase (not signed in)"
        }

    override fun send(body: JSONObject): JSONObject {
        if (FirebaseAuth.getInstance().currentUser == null) {
            // With no signed-in user the function is never called: the fallback answers if there
            // is one, otherwise the user is asked to sign in.
            fallback?.send(body)?.let { return it }
            throw IOException("Sign in again to use the AI features.")
        }
        val fn = FirebaseFunctions.getInstance(CloudBackend.REGION)
            .getHttpsCallable("claudeMessages").apply { setTimeout(300, TimeUnit.SECONDS) }
        var attempt = 1
        while (true) {
            try {
                // Blocks the calling thread. The 310 s wait is a little longer than the callable's
                // 300 s timeout, so the SDK's own DEADLINE_EXCEEDED normally arrives first and is
                // retried.
                val result = Tasks.await(
                    fn.call(mapOf("body" to body.toString())),
                    310, TimeUnit.SECONDS,
                )
                @Suppress("UNCHECKED_CAST")
                val data = (result.data as? Map<String, Any?>)
                    ?: throw IOException("Empty reply from the AI server.")
                return JSONObject(data["response"] as? String
                    ?: throw IOException("Empty reply from the AI server."))
            } catch (e: Exception) {
                // An interrupt (the caller cancelled) reaches the caller as itself, not as an error.
                if (e is InterruptedException) throw e
                // Tasks.await wraps a task failure in ExecutionException, so it is unwrapped to
                // reach the FirebaseFunctionsException and its code.
                val cause = (e as? ExecutionException)?.cause ?: e
                val code = (cause as? FirebaseFunctionsException)?.code
                when (code) {
                    // Server-enforced daily cap — retrying can't help today.
                    FirebaseFunctionsException.Code.RESOURCE_EXHAUSTED ->
                        throw IOException("Today's AI limit is used up. It resets tomorrow.")
                    // Transient infrastructure trouble: retry with backoff.
                    FirebaseFunctionsException.Code.UNAVAILABLE,
                    FirebaseFunctionsException.Code.DEADLINE_EXCEEDED,
                    FirebaseFunctionsException.Code.INTERNAL -> if (attempt < MAX_ATTEMPTS) {
                        // Linear backoff: 1.5 s after the first attempt, 3 s after the second, so
                        // there are at most three calls.
                        Thread.sleep(1500L * attempt)
                        attempt++
                        continue
                    }
                    else -> {}
                }
                // A real error, or the retries are used up. If a fallback
                // transport is available, let it try; otherwise show the error.
                if (fallback != null) return fallback.send(body)
                // Falls back to the code name, then "unknown", when the exception carries no
                // message.
                val msg = cause.message ?: code?.name ?: "unknown"
                throw IOException("AI server error: $msg", cause)
            }
        }
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
    }
}
