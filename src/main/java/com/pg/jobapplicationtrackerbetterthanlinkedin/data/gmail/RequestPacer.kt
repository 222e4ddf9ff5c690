package com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail

/**
 * Spaces out requests made against a shared rate limit.
 *
 * [await] reserves the next slot and sleeps until it arrives, so callers just call it before each
 * request. The reservation is made *before* sleeping, which lets callers reserve from multiple
 * threads without duplicating slots.
 */
class RequestPacer(
    /** The floor — the interval a healthy run uses. */
    private val baseIntervalMs: Long,
    /** The ceiling a slow-down may reach. */
    private val maxIntervalMs: Long = 1_000,
) {
    private var nextAllowedAt = 0L
    private var intervalMs = baseIntervalMs

    /**
     * Invoked on the caller's thread each time a rate limit slows the pacer, with the minimum
     * pause imposed.
     */
    @Volatile
    var onSlowDown: ((pauseMs: Long) -> Unit)? = null

    /** Blocks until this thread's request slot arrives. */
    fun await() {
        val wait: Long
        synchronized(this) {
            val now = System.currentTimeMillis()
            // Each caller books the slot after the latest booking, e.g. with a 200ms interval and
            // two callers at once, the first waits 0ms and the second 200ms.
            wait = maxOf(now, nextAllowedAt) - now
            nextAllowedAt = maxOf(now, nextAllowedAt) + intervalMs
        }
        // The sleep happens outside the lock so others can book slots meanwhile.
        if (wait > 0) Thread.sleep(wait)
    }

    /**
     * Google refused a request with a rate limit: pause EVERY caller for at least [pauseMs] and
     * double the current spacing (up to the ceiling). A success lets it recover — see [succeeded] —
     * so a transient limit does not slow the run down permanently.
     */
    fun slowDown(pauseMs: Long) {
        synchronized(this) {
            // E.g. a 100ms base doubles to 200, 400, 800, then stops at 1000.
            intervalMs = minOf(intervalMs * 2, maxIntervalMs)
            nextAllowedAt = maxOf(nextAllowedAt, System.currentTimeMillis() + pauseMs)
        }
        onSlowDown?.invoke(pauseMs)
    }

    /** Called after a request succeeds. Walks the spacing back toward the base a step at a time. */
    fun succeeded() {
        synchronized(this) {
            if (intervalMs > baseIntervalMs) {
                // Removes 10% per success, e.g. 1000, 900, 810.
                intervalMs = maxOf(baseIntervalMs, intervalMs - intervalMs / 10)
            }
        }
    }
}
