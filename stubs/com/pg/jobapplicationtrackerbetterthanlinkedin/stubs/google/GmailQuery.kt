// Stand-in for Google's Gmail REST API, for tests and local runs: the search language of
// messages.list's `q` parameter, as far as the app's queries use it.
package com.pg.jobapplicationtrackerbetterthanlinkedin.stubs.google

/** Whether a message matches, given "now" in epoch milliseconds. */
private typealias Predicate = (MailMessage, Long) -> Boolean

/**
 * A parsed Gmail search query. Terms side by side must all match; `OR` binds tighter than that
 * implicit AND (so `a b OR c` is `a AND (b OR c)`), `( )` groups terms, and a leading `-` negates a
 * term or group.
 *
 * Terms: bare words and "quoted phrases" (case-insensitive, in From, To, Subject and the body
 * text); `from:` (part of the From header); `newer_than:<N>d`; `category:<name>` (has the label
 * `CATEGORY_<NAME>`); `in:chats` (has the label CHAT). Anything else is searched for as a word.
 * An empty query matches everything.
 */
class GmailQuery private constructor(private val root: Predicate) {

    /** Whether [message] matches, with `newer_than:` counted back from [now]. */
    fun matches(message: MailMessage, now: Long): Boolean = root(message, now)

    /** Recursive descent: a sequence (AND) of OR-chains of negations, groups or terms. */
    private class Parser(private val tokens: List<String>) {
        private var pos = 0

        /** Terms up to a closing `)` (consumed) or the end, which must all match. */
        fun sequence(): Predicate {
            val items = mutableListOf<Predicate>()
            while (pos < tokens.size) {
                if (tokens[pos] == ")") {
                    pos++
                    break
                }
                items += or()
            }
            return { m, now -> items.all { it(m, now) } }
        }

        private fun or(): Predicate {
            val items = mutableListOf(unary())
            while (tokens.getOrNull(pos) == "OR" && pos + 1 < tokens.size) {
                pos++
                items += unary()
            }
            return items.singleOrNull() ?: { m, now -> items.any { it(m, now) } }
        }

        private fun unary(): Predicate {
            val token = tokens[pos++]
            return when {
                token == "-" -> unary().let { inner -> { m, now -> !inner(m, now) } }
                token == "(" -> sequence()
                token.startsWith('"') -> textTerm(token.trim('"'))
                else -> term(token)
            }
        }
    }

    companion object {
        /** A phrase (closing quote optional), a bracket, a `-` stuck to what follows, or a word. */
        private val TOKEN = Regex(""""[^"]*"?|[()]|-(?=\S)|[^\s()"]+""")
        private val DAYS = Regex("""\d{1,9}d""")
        private const val DAY_MS = 86_400_000L

        /** Parses [q]; it never fails: what can't be read as an operator is searched for as text. */
        fun parse(q: String): GmailQuery =
            GmailQuery(Parser(TOKEN.findAll(q).map { it.value }.toList()).sequence())

        /** Case-insensitive search of From, To, Subject and body text, whitespace collapsed. */
        private fun textTerm(text: String): Predicate {
            val needle = text.trim().replace(Regex("""\s+"""), " ").lowercase()
            return { m, _ -> m.searchText.contains(needle) }
        }

        private fun hasLabel(label: String): Predicate = { m, _ -> label in m.labelIds }

        private fun term(word: String): Predicate {
            val op = word.substringBefore(':', "").lowercase()
            val arg = word.substringAfter(':', "").lowercase()
            return when {
                op == "from" && arg.isNotEmpty() -> { m, _ -> m.from.lowercase().contains(arg) }
                op == "newer_than" && DAYS.matches(arg) ->
                    (arg.dropLast(1).toLong() * DAY_MS).let { span -> { m, now -> m.internalDate > now - span } }
                op == "category" && arg.isNotEmpty() -> hasLabel("CATEGORY_${arg.uppercase()}")
                op == "in" && arg == "chats" -> hasLabel("CHAT")
                else -> textTerm(word)
            }
        }
    }
}
