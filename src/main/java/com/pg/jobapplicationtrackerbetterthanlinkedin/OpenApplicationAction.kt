package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

// Function reference to openApplication.
class OpenApplicationAction(
    private val selectedApplicationId: MutableState<Long?>,
    private val screen: MutableState<AppScreen>
) : (Long) -> Unit {
    /**
     * Does exactly what OpenApplicationRef does, passing the same arguments to openApplication.
     */
    override fun invoke(applicationId: Long) {
        openApplication(selectedApplicationId, screen, applicationId)
    }
}
