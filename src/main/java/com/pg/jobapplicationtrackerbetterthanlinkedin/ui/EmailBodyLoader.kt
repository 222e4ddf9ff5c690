package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.JobRepository
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailBodyEntity
import com.pg.jobapplicationtrackerbetterthanlinkedin.data.db.EmailRecordEntity
import kotlinx.coroutines.CoroutineScope

internal class EmailBodyLoader(
  private val repository: JobRepository,
  private val email: EmailRecordEntity,
) : suspend (CoroutineScope) -> EmailBodyEntity? {
  /**
   * Reads the body by this email's id and returns null if the repository has none.
   */
  override suspend fun invoke(scope: CoroutineScope): EmailBodyEntity? = repository.emailBody(email.id)
}
