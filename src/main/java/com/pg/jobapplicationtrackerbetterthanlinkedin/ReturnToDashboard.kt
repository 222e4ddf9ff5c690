package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

/**
 * Same effect as showDashboard: no other navigation state is reset.
 */
private suspend fun returnToDashboard(screen: MutableState<AppScreen>) {
    screen.value = AppScreen.Dashboard
}
