/*
 * Wraps the selected-id and screen state in a (Long) -> Unit that forwards each call to
 * openApplication.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

class ApplicationOpener(
    private val selectedApplicationId: MutableState<Long?>,
    private val screen: MutableState<AppScreen>
) : (Long) -> Unit {
    override fun invoke(applicationId: Long) {
        openApplication(selectedApplicationId, screen, applicationId)
    }
}
