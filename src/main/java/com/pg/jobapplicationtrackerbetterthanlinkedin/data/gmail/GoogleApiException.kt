package com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail

import java.io.IOException

/**
 * A non-2xx response from a Google API, carrying the parsed [reason] so callers can tell a
 * transient rate limit (worth retrying) from a real failure such as an auth or permission problem.
 *
 * [reason] is the Google error `reason` — e.g. `rateLimitExceeded`, `userRateLimitExceeded`,
 * `RATE_LIMIT_EXCEEDED`, or `quotaExceeded`. It is null when the body carried none (or wasn't JSON).
 */
class GoogleApiException(
    val httpStatus: Int,
    val reason: String?,
    override val message: String,
    val details: String,
) : IOException(message) {

    /** True when Google is throttling us rather than rejecting the account or the request. */
    val isRateLimit: Boolean
        get() = isRateLimit(httpStatus, reason)

    /** True for an HTTP auth problem that isn't a rate limit — expired sign-in or denied permission. */
    val isAuthProblem: Boolean
        get() = httpStatus == 401 || (httpStatus == 403 && !isRateLimit)
}
