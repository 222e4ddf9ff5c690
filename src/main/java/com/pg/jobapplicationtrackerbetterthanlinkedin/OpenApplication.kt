/*
 * Stores the id to show, then switches to Detail, whose branch in App reads that id.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

/** Shows the detail screen for [applicationId]. */
internal fun openApplication(
    selectedApplicationId: MutableState<Long?>,
    screen: MutableState<AppScreen>,
    applicationId: Long,
) {
    selectedApplicationId.value = applicationId
    screen.value = AppScreen.Detail
}
