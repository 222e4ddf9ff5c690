/*
 * Turns the coach's working memory into a JSON object and back, covering the candidate list, the
 * chosen job and an optional prep plan. toJson writes snake_case keys, and fromJson reads the same
 * keys with opt getters, so a missing key falls back to its default. Decoding goes through the
 * objects and strings helpers, which skip non-object entries and blank strings.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.coach

import org.json.JSONArray
import org.json.JSONObject

/**
 * The coach's structured working memory. Every field is optional, so a partial
 * snapshot never breaks decoding.
 *
 * [candidates] / [candidatesLookAlike] / [chosenJob] hold the list of job candidates,
 * whether they look alike, and which one was chosen.
 *
 * Encoded as JSON; [toJson] and [fromJson] are the codec.
 */
data class CoachContent(
    val candidates: List<JobCandidate> = emptyList(),
    val candidatesLookAlike: Boolean = false,
    val chosenJob: JobCandidate? = null,
    val plan: CoachPlan? = null,
) {
    fun toJson(): String = JSONObject().apply {
        put("candidates", JSONArray(candidates.map { it.toJson() }))
        put("candidates_look_alike", candidatesLookAlike)
        // The chosen_job and plan keys are left out when null, so optJSONObject returns null on
        // decode and the null survives a round trip.
        chosenJob?.let { put("chosen_job", it.toJson()) }
        plan?.let { p ->
            put("plan", JSONObject().apply {
                // Stages with blank names are still written, but planFromJson drops them on read,
                // so they do not survive a round trip.
                put("stages", JSONArray(p.stages.map {
                    JSONObject().put("name", it.name)
                        .put("assesses", it.assesses)
                        .put("sample_questions", JSONArray(it.sampleQuestions))
                }))
                put("process_known", p.processKnown)
                put("ask_recruiter", p.askRecruiter)
                put("focus_areas", JSONArray(p.focusAreas.map {
                    JSONObject().put("topic", it.topic).put("why", it.why).put("probe", it.probe)
                }))
                // Strings are written untrimmed, and strings() trims them and drops blanks on
                // read, so [" a ", ""] decodes to ["a"].
                put("questions_to_ask", JSONArray(p.questionsToAsk))
                put("checklist", JSONArray(p.checklist))
                put("research", p.research)
            })
        }
    }.toString()

    companion object {
        // Null or blank input returns the defaults at once. Malformed text such as "{" throws
        // inside runCatching and also yields an empty instance, so any partly decoded fields are
        // discarded.
        fun fromJson(json: String?): CoachContent {
            if (json.isNullOrBlank()) return CoachContent()
            return runCatching {
                val o = JSONObject(json)
                val candidates = objects(o.optJSONArray("candidates")).map { JobCandidate.fromJson(it) }
                val lookAlike = o.optBoolean("candidates_look_alike")
                val chosen = o.optJSONObject("chosen_job")?.let { JobCandidate.fromJson(it) }
                // The research argument is left at its default, so it comes from this plan
                // object's "research" key.
                val plan = o.optJSONObject("plan")?.let { planFromJson(it) }
                CoachContent(candidates, lookAlike, chosen, plan)
            }.getOrDefault(CoachContent())
        }

        // Stages without a name and focus areas without a topic are dropped.
        fun planFromJson(p: JSONObject, research: String = p.optString("research")): CoachPlan =
            CoachPlan(
                stages = objects(p.optJSONArray("stages")).map {
                    // A missing key gives an empty string through optString, and the name filter
                    // below then removes the stage.
                    InterviewStage(
                        name = it.optString("name"),
                        assesses = it.optString("assesses"),
                        sampleQuestions = strings(it.optJSONArray("sample_questions")),
                    )
                }.filter { it.name.isNotBlank() },
                processKnown = p.optBoolean("process_known"),
                askRecruiter = p.optString("ask_recruiter"),
                focusAreas = objects(p.optJSONArray("focus_areas")).map {
                    // A focus area with a missing topic becomes an empty string here and is
                    // removed by the topic filter.
                    FocusArea(
                        topic = it.optString("topic"),
                        why = it.optString("why"),
                        probe = it.optString("probe"),
                    )
                }.filter { it.topic.isNotBlank() },
                questionsToAsk = strings(p.optJSONArray("questions_to_ask")),
                checklist = strings(p.optJSONArray("checklist")),
                research = research,
            )
    }
}
