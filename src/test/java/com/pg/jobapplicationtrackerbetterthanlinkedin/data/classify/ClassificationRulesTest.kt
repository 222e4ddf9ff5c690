/*
 * Checks the rule-based classifier and date parsing on plain JVM code. A calendar-style invitation
 * must be read as a job-related interview at the time in its subject. ISO timestamps with
 * milliseconds must resolve by their own offset, not by the zone passed in.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class ClassificationRulesTest {

    @Test
    fun aPhoneScreenInvitationIsAnInterviewAtItsTime() {
        val subject = "Invitation: Phone screen @ Mon May 6, 2024 10am - 10:30am (PDT)"
        // The third argument is left empty. The company name and meeting link appear only in the
        // body.
        val invite = EmailInput(
            "Sam Lee <sam@acme.example>", subject, "",
            "Acme Corp is pleased to invite you to this call.\nJoin with Google Meet: meet.google.com/abc-defg-hij",
        )
        val analysis = RuleClassifier.classify(invite)
        assertEquals(true, analysis.isJobRelated)
        assertEquals(ApplicationStatus.INTERVIEW, analysis.status)
        // The expected time comes from the same subject parser rather than a fixed number. This
        // checks that the classifier takes its time from the subject.
        assertEquals(EventDates.fromCalendarSubject(subject), analysis.eventAt)
    }

    @Test
    fun isoTimesWithFractionalSecondsKeepTheirOffset() {
        // New York is passed, but both strings carry an explicit offset. 12:00+02:00 is 10:00Z, so
        // both give the same milliseconds, with the .123 kept.
        val newYork = TimeZone.getTimeZone("America/New_York")
        // 2024-05-01T10:00:00.123 UTC
        assertEquals(1_714_557_600_123L, EventDates.parseIso("2024-05-01T10:00:00.123Z", newYork))
        assertEquals(1_714_557_600_123L, EventDates.parseIso("2024-05-01T12:00:00.123+02:00", newYork))
    }
}
