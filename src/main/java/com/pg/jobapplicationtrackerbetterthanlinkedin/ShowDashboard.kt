/*
 * Switches the shared screen state to the dashboard and changes nothing else.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin

import androidx.compose.runtime.MutableState

private suspend fun showDashboard(screen: MutableState<AppScreen>) {
    screen.value = AppScreen.Dashboard
}
