package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

import com.pg.jobapplicationtrackerbetterthanlinkedin.ui.Bucket

/**
 * Back to the dashboard. [selectedBucket] is left as it is, so the dashboard still lists the
 * bucket the application was opened from.
 */
@Suppress("UNUSED_PARAMETER")
internal fun closeApplication(screen: MutableState<AppScreen>, selectedBucket: MutableState<Bucket>) {
    screen.value = AppScreen.Dashboard
}
