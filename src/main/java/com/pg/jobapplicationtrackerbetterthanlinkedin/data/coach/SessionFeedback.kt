/*
 * Serializes session feedback to a JSON string tagged kind=session and parses it back, yielding
 * null rather than throwing on mismatched or malformed input.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import org.json.JSONArray
import org.json.JSONObject

/**
 * Structured post-session feedback — balanced strengths + improvements with
 * a per-answer breakdown.
 */
data class SessionFeedback(
    val score: Int,
    val summary: String,
    val strengths: List<String>,
    val improvements: List<String>,
    val perAnswer: List<Triple<String, Int, String>>, // question, score, note
) {
    fun toJson(): String {
        // The kind tag lets fromJson reject any JSON not marked as session feedback.
        val o = JSONObject()
            .put("kind", "session")
            .put("score", score)
            .put("summary", summary)
            .put("strengths", JSONArray(strengths))
            .put("improvements", JSONArray(improvements))
            .put("per_answer", JSONArray(perAnswer.map {
                // Each Triple becomes an object whose first, second and third values go to
                // question, score and note.
                JSONObject().put("question", it.first).put("score", it.second).put("note", it.third)
            }))
        return o.toString()
    }

    companion object {
        /**
         * Any exception, such as unparseable text, is caught and returned as null.
         */
        fun fromJson(json: String): SessionFeedback? = try {
            val o = JSONObject(json)
            // Scores are clamped to 1..5, so a missing score (0 from optInt) becomes 1 and a 9
            // becomes 5.
            if (o.optString("kind") != "session") null else SessionFeedback(
                score = o.optInt("score").coerceIn(1, 5),
                summary = o.optString("summary"),
                strengths = strings(o.optJSONArray("strengths")),
                improvements = strings(o.optJSONArray("improvements")),
                perAnswer = objects(o.optJSONArray("per_answer")).map {
                    Triple(it.optString("question"), it.optInt("score").coerceIn(1, 5), it.optString("note"))
                },
            )
        } catch (_: Throwable) { null }
    }
}
