// Stand-in for Google's Gmail REST API, for tests and local runs: one account's mailbox, read from a
// folder of RFC 822 files (*.eml), with Gmail-style thread ids.
package com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google

import java.io.File

/**
 * The messages of one folder, newest first (by Date, then by id). A message's thread id is the id
 * of the earliest message in its reference chain (Message-ID, References, In-Reply-To) that is in
 * the folder, which is its own id when it starts the chain or is alone.
 */
class Mailbox(val messages: List<MailMessage>) {
    private val byId = messages.associateBy { it.id }
    private val threadIds: Map<String, String> = computeThreadIds()

    /** The message with file name [id] (without extension), or null. */
    fun message(id: String): MailMessage? = byId[id]

    /** The thread id of [message]. */
    fun threadId(message: MailMessage): String = threadIds[message.id] ?: message.id

    /** Links every Message-ID with the ids it references, so replies join the thread they answer. */
    private fun computeThreadIds(): Map<String, String> {
        val parent = mutableMapOf<String, String>()
        fun find(key: String): String {
            var k = key
            while (parent[k] != null && parent[k] != k) k = parent.getValue(k)
            return k
        }
        fun union(a: String, b: String) {
            val ra = find(a)
            val rb = find(b)
            if (ra != rb) parent[ra] = rb
        }
        fun key(message: MailMessage) = message.messageId ?: "file:${message.id}"
        for (message in messages) {
            parent.putIfAbsent(key(message), key(message))
            for (ref in message.references) union(key(message), ref)
        }
        val earliest = mutableMapOf<String, MailMessage>()
        for (message in messages) {
            val root = find(key(message))
            val best = earliest[root]
            if (best == null || message.internalDate < best.internalDate ||
                (message.internalDate == best.internalDate && message.id < best.id)
            ) {
                earliest[root] = message
            }
        }
        return messages.associate { it.id to earliest.getValue(find(key(it))).id }
    }

    companion object {
        /** Reads every `*.eml` file directly in [folder]; a missing folder gives an empty mailbox. */
        fun load(folder: File): Mailbox {
            val files = folder.listFiles { file -> file.isFile && file.name.endsWith(".eml", ignoreCase = true) }
                .orEmpty()
            val messages = files.map { MailMessage.read(it) }
                .sortedWith(compareByDescending<MailMessage> { it.internalDate }.thenByDescending { it.id })
            return Mailbox(messages)
        }
    }
}
