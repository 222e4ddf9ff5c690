/*
 * Wraps an email list as a composable item-content function, so each index draws an EmailRow that
 * shares one repository.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
// Draws the email at an index of the application's list.
internal class EmailItemContent(private val items: List<EmailRecordEntity>, private val repository: JobRepository) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws; the scope goes unused.
        val email = items[index]
        EmailRow(email, repository)
    }
}
