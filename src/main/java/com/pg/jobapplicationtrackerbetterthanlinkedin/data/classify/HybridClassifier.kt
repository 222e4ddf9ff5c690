package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.EmailAnalysis
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
/**
 * Pipeline: rules first. AI is only used when:
 *  - rules say it's job-related but aren't confident about the extraction, or
 *  - rules don't call it job-related but the email still looks job-related.
 */
class HybridClassifier(private val ai: ClaudeClassifier?) {

    val version: String =
        if (ai == null) RuleClassifier.VERSION
        else "hybrid-v2(${RuleClassifier.VERSION}+${ClaudeClassifier.VERSION})"

    val usesAi: Boolean get() = ai != null

    /** The AI client, or null when running on rules only. */
    val aiClient: ClaudeClassifier? get() = ai

    /**
     * @param beforeAiCall hook invoked immediately before the AI call; an exception
     *   thrown from it is handled like an AI failure.
     * @param cachedAi AI analysis to use instead of calling the model.
     */
    fun classify(
        email: EmailInput,
        beforeAiCall: () -> Unit = {},
        cachedAi: EmailAnalysis? = null,
    ): Decision {
        val rule = RuleClassifier.classify(email)
        // Without a model, every email is decided by the rules alone.
        if (ai == null) return Decision(rule, null)

        // The rules decide alone only for a complete, confident extraction of a job
        // email without a negative signal (a rejection may carry one).
        val ruleConfidentExtraction = rule.isJobRelated &&
            (rule.status == ApplicationStatus.REJECTED || !RuleClassifier.hasNegativeSignal(email)) &&
            rule.company != null && rule.role != RuleClassifier.UNKNOWN_ROLE &&
            (rule.confidence ?: 0.0) >= 0.80
        if (ruleConfidentExtraction) return Decision(rule, null)

        // Reaching here, a job-related rule result was not confident enough; otherwise the email
        // must still look job-related to justify an AI call.
        val needsSecondLook = rule.isJobRelated || RuleClassifier.looksJobRelated(email)
        if (!needsSecondLook) return Decision(rule, null)

        // A cached analysis skips both the hook and the model call.
        val aiSaw = cachedAi ?: run {
            try {
                beforeAiCall()
                // The return in the catch block exits classify itself, so a failure never reaches
                // the merge below.
                ai!!.classify(email)
            } catch (e: Exception) {
                // On AI failure, fall back to the rule-based result.
                return Decision(rule.copy(notes = "AI failed: ${e.message}"))
            }
        }
        if (!aiSaw.isJobRelated) return Decision(aiSaw, rule) // trust the model's negative

        // Fields the model left blank, or a "Role not specified" role, fall back to the rules.
        val merged = aiSaw.copy(
            company = aiSaw.company ?: rule.company,
            role = aiSaw.role?.takeIf { it != RuleClassifier.UNKNOWN_ROLE } ?: rule.role ?: aiSaw.role,
            eventAt = aiSaw.eventAt ?: rule.eventAt,
        )
        // The rule result travels alongside the merged one in both AI outcomes.
        return Decision(merged, rule)
    }
}
