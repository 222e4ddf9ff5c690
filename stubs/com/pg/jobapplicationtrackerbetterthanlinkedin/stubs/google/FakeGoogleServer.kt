// Stand-in for Google's Gmail REST API and OpenID userinfo endpoint, for tests and local runs:
// serves one account's mailbox from a folder of *.eml files over loopback HTTP.
// The test mailbox (src/test/resources/mailbox) assumes now = 2026-12-15T12:00:00Z (1797336000000 ms).
package com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.system.exitProcess
import org.json.JSONArray
import org.json.JSONObject

private const val MESSAGES = "/gmail/v1/users/me/messages"

/**
 * A local replacement for the Google endpoints the app reads, bound to 127.0.0.1:
 *  - `GET /gmail/v1/users/me/profile`
 *  - `GET /gmail/v1/users/me/messages?maxResults=&q=&pageToken=` (see [GmailQuery] for `q`)
 *  - `GET /gmail/v1/users/me/messages/{id}` (always Gmail's `format=full`)
 *  - `GET /v1/userinfo` (OpenID)
 *
 * Every request needs `Authorization: Bearer [token]`, else 401 in Google's error shape; anything
 * else, or an unknown message id, gets 404. The mailbox is [mailFolder], one RFC 822 file per
 * message (`<id>.eml`); it is read again on every request, so a test may add or remove files while
 * the server runs. Listing skips messages labelled SPAM or TRASH, as Gmail does by default.
 *
 * @param email the account address; when blank, userinfo leaves out `email`.
 * @param name the display name; userinfo splits it at the first space into given and family name,
 *   and leaves all three out when blank.
 * @param sub the OpenID subject; left out of userinfo when blank.
 * @param port 0 picks a free port.
 * @param now the clock for `newer_than:`.
 */
class FakeGoogleServer(
    private val mailFolder: File,
    private val token: String,
    private val email: String,
    private val name: String = "",
    private val sub: String = "100000000000000000001",
    private val port: Int = 0,
    private val now: () -> Long = System::currentTimeMillis,
) {
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private val log = CopyOnWriteArrayList<String>()

    /** The base URL, like `http://127.0.0.1:40123`, once started. */
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}"

    /**
     * Every request received so far, in order, as method and path without the query string, such
     * as `GET /gmail/v1/users/me/messages/html-offer`; requests answered 401 or 404 are included.
     * The list is a snapshot, safe to read from any thread, and is kept across [stop] and [start].
     */
    val requests: List<String>
        get() = log.toList()

    /** Binds and starts serving; returns [baseUrl]. Starting twice returns the same URL. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            require(mailFolder.isDirectory) { "Not a folder: $mailFolder" }
            val threads = Executors.newFixedThreadPool(4) { r -> Thread(r, "fake-google").apply { isDaemon = true } }
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
                executor = threads
                createContext("/") { exchange -> handle(exchange) }
                start()
            }
            pool = threads
        }
        return baseUrl
    }

    /** Stops serving and frees the port; a stopped server may be started again. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    private fun handle(exchange: HttpExchange) {
        log += "${exchange.requestMethod} ${exchange.requestURI.path}"
        val (code, json) = answer(exchange)
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(exchange: HttpExchange): Pair<Int, JSONObject> {
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $token") {
            return googleError(401, "Request had invalid authentication credentials.", "UNAUTHENTICATED")
        }
        val path = exchange.requestURI.path
        return when {
            exchange.requestMethod != "GET" -> notFound()
            path == "/v1/userinfo" -> 200 to userinfo()
            path == "/gmail/v1/users/me/profile" -> 200 to JSONObject().put("emailAddress", email)
            path == MESSAGES -> 200 to list(Mailbox.load(mailFolder), queryParams(exchange.requestURI.rawQuery))
            path.startsWith("$MESSAGES/") -> {
                val mailbox = Mailbox.load(mailFolder)
                mailbox.message(path.removePrefix("$MESSAGES/"))?.let { 200 to message(mailbox, it) } ?: notFound()
            }
            else -> notFound()
        }
    }

    private fun userinfo() = JSONObject().apply {
        val fullName = name.trim()
        if (sub.isNotBlank()) put("sub", sub)
        if (email.isNotBlank()) put("email", email)
        if (fullName.isNotEmpty()) {
            put("name", fullName)
            put("given_name", fullName.substringBefore(' '))
            fullName.substringAfter(' ', "").trim().takeIf { it.isNotEmpty() }?.let { put("family_name", it) }
        }
    }

    /** One page of matching message ids, newest first; the page token is the offset of the next page. */
    private fun list(mailbox: Mailbox, params: Map<String, String>): JSONObject {
        val maxResults = params["maxResults"]?.toIntOrNull()?.coerceIn(1, 500) ?: 100
        val offset = params["pageToken"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val query = GmailQuery.parse(params["q"].orEmpty())
        val clock = now()
        val hits = mailbox.messages.filter { m ->
            "SPAM" !in m.labelIds && "TRASH" !in m.labelIds && query.matches(m, clock)
        }
        val page = hits.drop(offset).take(maxResults)
            .map { JSONObject().put("id", it.id).put("threadId", mailbox.threadId(it)) }
        return JSONObject().apply {
            if (page.isNotEmpty()) put("messages", JSONArray(page))
            if (offset + maxResults < hits.size) put("nextPageToken", (offset + maxResults).toString())
        }
    }

    private fun message(mailbox: Mailbox, m: MailMessage): JSONObject = JSONObject()
        .put("id", m.id)
        .put("threadId", mailbox.threadId(m))
        .put("labelIds", JSONArray(m.labelIds))
        .put("snippet", m.snippet)
        .put("internalDate", m.internalDate.toString())
        .put("payload", partJson(m.root))

    /** One part as Gmail's MessagePart, with body data in unpadded base64url. */
    private fun partJson(part: MimePart): JSONObject = JSONObject().apply {
        put("mimeType", part.mimeType)
        put("filename", part.filename)
        put("headers", JSONArray(part.headers.map { JSONObject().put("name", it.name).put("value", it.value) }))
        val data = Base64.getUrlEncoder().withoutPadding().encodeToString(part.body)
        put("body", JSONObject().apply { if (data.isNotEmpty()) put("data", data) })
        if (part.children.isNotEmpty()) put("parts", JSONArray(part.children.map { partJson(it) }))
    }

    private fun notFound() = googleError(404, "Requested entity was not found.", "NOT_FOUND")

    private fun googleError(code: Int, message: String, status: String) =
        code to JSONObject().put("error", JSONObject().put("code", code).put("message", message).put("status", status))

    /** Decodes a raw query string the way URLEncoder wrote it ('+' is a space); a repeated key keeps the last. */
    private fun queryParams(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to
                URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}

/**
 * Command line (JVM class `com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google.FakeGoogleServerKt`):
 * `--mail=<folder> --token=<token> --email=<address> [--name=...] [--sub=...] [--port=N] [--now=...]`,
 * where `--now` is epoch milliseconds or an ISO instant such as 2026-12-15T12:00:00Z.
 * Prints the base URL, then serves until killed.
 */
fun main(args: Array<String>) {
    val options = args.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=', "") }
    val mail = options["mail"]
    val token = options["token"]
    val email = options["email"]
    if (mail == null || token == null || email == null || args.any { !it.startsWith("--") }) {
        System.err.println(
            "usage: --mail=<folder> --token=<token> --email=<address> [--name=...] [--sub=...] [--port=N] " +
                "[--now=<epoch ms or ISO instant>]",
        )
        exitProcess(2)
    }
    val fixedNow = options["now"]?.let { it.toLongOrNull() ?: Instant.parse(it).toEpochMilli() }
    val server = FakeGoogleServer(
        mailFolder = File(mail),
        token = token,
        email = email,
        name = options["name"] ?: "",
        sub = options["sub"] ?: "100000000000000000001",
        port = options["port"]?.toInt() ?: 0,
        now = fixedNow?.let { fixed -> { fixed } } ?: System::currentTimeMillis,
    )
    println(server.start())
    System.out.flush()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    CountDownLatch(1).await()
}
