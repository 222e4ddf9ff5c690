package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
/**
 * Behaves like OpenApplicationAction: invoking forwards app.id to the callback.
 */
private class OpenApplicationActionAlt(
    private val onApplicationClick: (Long) -> Unit,
    private val app: ApplicationEntity
) : () -> Unit {
    override fun invoke() = onApplicationClick(app.id)
}
