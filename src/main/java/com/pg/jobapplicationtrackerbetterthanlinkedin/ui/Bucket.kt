/*
 * Defines the outcome categories the UI sorts applications into, each pairing a display label, the
 * set of application statuses it matches, and an accent color from Palette.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.ui.graphics.Color
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationStatus
/**
 * The six fixed outcome buckets. Each maps to an exact set of application statuses.
 */
enum class Bucket(val label: String, val statuses: Set<ApplicationStatus>, val accent: Color) {
    /**
     * Built from ApplicationStatus.entries, so it matches every status, including any that is
     * added to that enum.
     */
    ALL(
        label = "Total applications",
        statuses = ApplicationStatus.entries.toSet(),
        accent = Palette.Slate,
    ),
    /**
     * The only bucket that joins two specific statuses: both APPLIED and IN_REVIEW count as still
     * awaiting a reply.
     */
    WAITING(
        label = "Waiting for response",
        statuses = setOf(ApplicationStatus.APPLIED, ApplicationStatus.IN_REVIEW),
        accent = Palette.Blue,
    ),
    INTERVIEW(
        label = "Interview",
        statuses = setOf(ApplicationStatus.INTERVIEW),
        accent = Palette.Purple,
    ),
    REJECTED(
        label = "Rejected",
        statuses = setOf(ApplicationStatus.REJECTED),
        accent = Palette.Red,
    ),
    OFFER(
        label = "Offer / selected",
        statuses = setOf(ApplicationStatus.OFFER),
        accent = Palette.Green,
    ),
    ARCHIVED(
        label = "Archived",
        statuses = setOf(), // intentionally matches no status
        accent = Palette.Muted,
    ),
}
