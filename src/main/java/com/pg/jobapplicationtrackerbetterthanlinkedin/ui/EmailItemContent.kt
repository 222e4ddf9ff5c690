package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
// SAM wrapper for item content
internal class EmailItemContent(private val items: List<Any>, private val repository: JobRepository) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException for any other item type here, unlike EventItemContent, which
        // skips unknown entries.
        val email = items[index] as EmailRecordEntity
        EmailRow(email, repository)
    }
}
