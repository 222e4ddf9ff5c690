package com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import kotlin.random.Random

import org.json.JSONObject

private const val MAX_ATTEMPTS = 6
private const val MAX_RATE_LIMIT_ATTEMPTS = 8

/**
 * Google `error.reason` values that mark a 403 as a rate limit rather than a permission problem.
 * These are worth waiting out; anything else on a 403 is a genuine permission problem.
 */
private val RATE_LIMIT_REASONS = setOf(
    "rateLimitExceeded",
    "userRateLimitExceeded",
    "RATE_LIMIT_EXCEEDED",
    "quotaExceeded",
)

internal fun isRateLimit(status: Int, reason: String?): Boolean =
    status == 429 || (status == 403 && reason in RATE_LIMIT_REASONS)

/**
 * GET a Google API URL with the OAuth [accessToken] and parse the JSON response.
 *
 * Retries the whole GET on socket timeouts and on 500, 502, 503 and 504 responses.
 *
 * Two different clocks steer this, depending on what Google answered with:
 *  - A transient failure (those 5xx codes, timeout) backs off exponentially (1s, 2s, 4s… plus
 *    jitter, capped at 32s), for at most [MAX_ATTEMPTS] attempts.
 *  - A rate limit waits for Google's `Retry-After` header or, failing that, an exponential
 *    backoff starting at 2s, capped at 60s. With a [pacer], the pacer is slowed down by that
 *    pause and the call waits for its next slot; otherwise it sleeps. Rate-limited reads get up to
 *    [MAX_RATE_LIMIT_ATTEMPTS] attempts.
 *
 * A non-2xx response that isn't retried becomes a [GoogleApiException] carrying Google's
 * `error.reason` and a friendly message — see [GoogleApiException.isRateLimit] and
 * [GoogleApiException.isAuthProblem].
 */
fun getAuthorizedJson(url: String, accessToken: String, pacer: RequestPacer? = null): JSONObject {
    // One counter serves both retry kinds, so rate-limit waits use up attempts the transient path
    // would otherwise get.
    var attempt = 1
    while (true) {
        val connection = (URL(googleUrl(url)).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 15_000
            readTimeout = 30_000
            setRequestProperty("Authorization", "Bearer $accessToken")
        }
        try {
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            // A missing error stream gives an empty body, which errorReason turns into a null
            // reason.
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (code !in 200..299) {
                val reason = errorReason(text)
                // Retry-After is given in seconds; obey the server when it says how long to wait.
                val retryAfterMs = connection.getHeaderField("Retry-After")
                    ?.toLongOrNull()?.times(1_000L)
                // Checked before the 5xx path; once rate-limit attempts run out, a 429 or
                // rate-limit 403 is not in the 5xx set and is thrown.
                if (isRateLimit(code, reason) && attempt < MAX_RATE_LIMIT_ATTEMPTS) {
                    // Capped at 60s, e.g. attempt 3 waits 8s plus up to 1s jitter, attempt 6 would
                    // reach 64s and is cut to 60s, as is any longer Retry-After.
                    val waitMs = minOf(
                        retryAfterMs ?: ((2_000L shl (attempt - 1)) + Random.nextLong(1_000)),
                        60_000L,
                    )
                    // slowDown pushes the shared next slot past the pause before await books one,
                    // so this caller and every other pacer user wait it out.
                    if (pacer != null) {
                        pacer.slowDown(waitMs)
                        pacer.await()
                    } else {
                        Thread.sleep(waitMs)
                    }
                    attempt++
                    continue
                }
                val transient = code in setOf(500, 502, 503, 504) && attempt < MAX_ATTEMPTS
                if (transient) {
                    sleepBeforeRetry(attempt, retryAfterMs)
                    attempt++
                    continue
                }
                throw GoogleApiException(code, reason, friendlyMessage(code, reason), text)
            }
            pacer?.succeeded()
            return JSONObject(text)
        } catch (e: SocketTimeoutException) {
            // A timeout on the final attempt surfaces as a plain IOException, not a
            // GoogleApiException, so it carries no status or reason.
            if (attempt >= MAX_ATTEMPTS) throw IOException(
                "Google took too long to respond. Check your connection and try again.",
                e,
            )
            sleepBeforeRetry(attempt, retryAfterMs = null)
            attempt++
        } finally {
            // Runs on every path, including continue, so each attempt's connection is released
            // before the next one opens.
            connection.disconnect()
        }
    }
}

/**
 * [url] itself, or, when the setting `jobtracker.google.url` names a replacement server (such as
 * http://127.0.0.1:8080), the same path on that server in place of Google's host.
 */
internal fun googleUrl(url: String): String =
    System.getProperty("jobtracker.google.url")?.takeIf { it.isNotBlank() }
        ?.let { url.replace(Regex("^https://[^/]+"), it.trimEnd('/')) } ?: url

/** Exponential backoff — 1s, 2s, 4s, 8s… plus jitter — or the server's wait, capped at 32s. */
private fun sleepBeforeRetry(attempt: Int, retryAfterMs: Long?) {
    // Attempt 1 waits about 1s and attempt 5 about 16s; a Retry-After above 32s is cut to 32s
    // here, unlike the 60s rate-limit cap.
    val delay = retryAfterMs ?: ((1_000L shl (attempt - 1)) + Random.nextLong(500))
    Thread.sleep(minOf(delay, 32_000L))
}

/** Pull Google's `error.reason` out of an error body, or null when the body isn't that shape. */
private fun errorReason(body: String): String? = try {
    val error = JSONObject(body).optJSONObject("error")
    error?.optJSONArray("errors")?.optJSONObject(0)?.optString("reason")?.ifBlank { null }
        // Otherwise try `error.details[].reason`, then `error.status`.
        ?: error?.optJSONArray("details")?.optJSONObject(0)?.optString("reason")?.ifBlank { null }
        ?: error?.optString("status")?.ifBlank { null }
} catch (_: Exception) {
    null
}

private fun friendlyMessage(code: Int, reason: String?): String = when {
    isRateLimit(code, reason) ->
        "Gmail is still limiting how fast Job Tracker can read your email, even after pausing " +
            "for a few minutes. Everything saved so far is kept. Wait a few minutes, then tap " +
            "Try again: it continues where it stopped."
    code == 401 ->
        "Your Google sign-in has expired. Tap Reconnect Gmail to sign in again."
    code == 403 ->
        "Google didn't allow Job Tracker to read Gmail. Tap Reconnect Gmail and allow access."
    code in 500..599 ->
        "Gmail is having trouble right now. Please try again in a few minutes."
    else ->
        "Google returned an error (HTTP $code). Please try again."
}
