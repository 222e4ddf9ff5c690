package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import org.json.JSONArray
import org.json.JSONObject

// Top-level JSON helpers for the coach. The transcript is encoded as a JSON array of
// turns. A malformed blob degrades to an empty history rather than crashing the app.

fun transcriptToJson(turns: List<Turn>): String = JSONArray().apply {
    turns.forEach {
        // The keys must match transcriptFromJson. A turn without "coach" reads back as not from
        // the coach.
        put(JSONObject().put("coach", it.fromCoach).put("text", it.text))
    }
}.toString()

/**
 * Non-object entries are skipped and a missing text becomes "". Only unparseable JSON empties the
 * whole history.
 */
fun transcriptFromJson(json: String): List<Turn> = runCatching {
    objects(JSONArray(json)).map { Turn(it.optBoolean("coach"), it.optString("text")) }
}.getOrDefault(emptyList())

// Reads a JSON string array into a trimmed, non-blank list; null array -> empty.
internal fun strings(a: JSONArray?): List<String> =
    if (a == null) emptyList()
    else (0 until a.length()).map { a.optString(it).trim() }.filter { it.isNotBlank() }

// Reads a JSON array of objects into a list, skipping non-object entries.
internal fun objects(a: JSONArray?): List<JSONObject> =
    if (a == null) emptyList()
    else (0 until a.length()).mapNotNull { a.optJSONObject(it) }
