package com.pg.jobapplicationtrackerbetterthanlinkedin

/**
 * Outcome of scanning Gmail for job emails, shown before they are processed.
 */
enum class SyncPreview { Found, Empty, Failed }
