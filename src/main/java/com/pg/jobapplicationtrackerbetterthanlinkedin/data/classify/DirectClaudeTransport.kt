/*
 * Sends one JSON request body to the messages endpoint and returns the parsed JSON reply, retrying
 * on transient errors. Each attempt opens a fresh connection, writes the body, reads the success
 * or error stream and the retry-after header, then disconnects before acting on the status. A 2xx
 * reply returns at once. A 429, 529 or 500–504 sleeps and loops. Any other code, or a transient
 * error on the last attempt, throws IOException with the API's error message when one can be
 * parsed.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random
import org.json.JSONException
import org.json.JSONObject

/**
 * Direct call against `api.anthropic.com/v1/messages` with a debug API key.
 *
 * Retries transient failures — 429 (rate limit), 529 (Anthropic "overloaded"),
 * and 5xx — with exponential backoff plus jitter, honouring `retry-after` when
 * Anthropic sends it.
 */
class DirectClaudeTransport(private val apiKey: String) : ClaudeTransport {
    override val label = "direct (debug key)"

    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    override fun send(body: JSONObject): JSONObject {
        var attempt = 0
        while (true) {
            attempt++
            val conn = (URL(ENDPOINT).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 15_000
                readTimeout = 300_000
                setRequestProperty("x-api-key", apiKey)
                setRequestProperty("anthropic-version", API_VERSION)
                setRequestProperty("content-type", "application/json")
                // The beta header is added only when the serialized tools array contains the text
                // web_fetch.
                body.optJSONArray("tools")?.toString()
                    ?.let { if ("web_fetch" in it) setRequestProperty("anthropic-beta", "web-fetch-2025-09-10") }
            }
            val code: Int
            val text: String
            val retryAfter: String
            try {
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                code = conn.responseCode
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                // A missing stream gives empty text, so an error thrown for that reply carries no
                // message.
                text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                retryAfter = conn.getHeaderField("retry-after").orEmpty()
            } finally {
                conn.disconnect()
            }

            if (code in 200..299) return JSONObject(text)

            val transient = code == 429 || code == 529 || code in 500..504
            if (!transient || attempt >= MAX_ATTEMPTS) {
                val msg = runCatching { JSONObject(text).getJSONObject("error").getString("message") }.getOrNull()
                throw IOException("Claude API error $code" + (msg?.let { ": $it" } ?: ""))
            }
            // Honour Retry-After when present, else exponential backoff + jitter, capped at 30s.
            val waitMs = retryAfter.toLongOrNull()?.times(1000)
                ?: ((1_000L shl attempt) + Random.nextLong(0, 500))
            // Without a numeric retry-after, attempt 1 waits 2000–2499 ms and attempt 3 waits
            // 8000–8499 ms. A retry-after of 60 gives 60000 ms, which is capped to 30000.
            Thread.sleep(waitMs.coerceAtMost(30_000))
        }
    }

    private companion object {
        const val ENDPOINT = "https://api.anthropic.com/v1/messages"
        const val API_VERSION = "2023-06-01"
        /**
         * Four attempts allow at most three sleeps.
         */
        const val MAX_ATTEMPTS = 4
    }
}
