/*
 * Converts a job posting to and from org.json objects, storing distinctNote and otherUrls under
 * the snake_case keys distinct_note and other_urls.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import org.json.JSONArray
import org.json.JSONObject

/** A job posting with its source, summary and alternate links. */
data class JobCandidate(
    val title: String,
    val location: String,
    val team: String,
    val url: String,
    val posted: String,
    val source: String,
    val summary: String,
    val distinctNote: String,
    val otherUrls: List<String>,
) {
    /**
     * Key names here must match those read in fromJson, or a round trip silently loses that field.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("title", title).put("location", location).put("team", team)
        .put("url", url).put("posted", posted).put("source", source)
        .put("summary", summary).put("distinct_note", distinctNote)
        .put("other_urls", JSONArray(otherUrls))

    companion object {
        // Tolerates partial input: optString yields an empty string for a missing key, so absent
        // text fields never throw.
        fun fromJson(o: JSONObject) = JobCandidate(
            title = o.optString("title"), location = o.optString("location"),
            team = o.optString("team"), url = o.optString("url"),
            posted = o.optString("posted"), source = o.optString("source"),
            summary = o.optString("summary"), distinctNote = o.optString("distinct_note"),
            otherUrls = strings(o.optJSONArray("other_urls")),
        )
    }
}
