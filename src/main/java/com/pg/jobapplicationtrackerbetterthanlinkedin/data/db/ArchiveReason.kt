/*
 * Names why an application was archived; ApplicationEntity stores it as archiveReason.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

enum class ArchiveReason { DUPLICATE, NOT_RELEVANT, OTHER }
