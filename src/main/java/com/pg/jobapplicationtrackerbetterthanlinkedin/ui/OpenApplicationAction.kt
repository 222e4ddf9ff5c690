/*
 * Binds an application to an id-taking click handler, yielding a no-argument action that forwards
 * its id.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.ApplicationEntity
private class OpenApplicationAction(
    private val onApplicationClick: (Long) -> Unit,
    private val app: ApplicationEntity
) : () -> Unit {
    override fun invoke() = onApplicationClick(app.id)
}
