/*
 * Names the kinds of data correction recorded, each stored in the database as its constant name.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

enum class CorrectionType {
    MERGED_DUPLICATE,
    ARCHIVED_DUPLICATE,
    ARCHIVED_NOT_RELEVANT,
    ARCHIVED_OTHER,
    UNARCHIVED,
    STATUS_CORRECTED,
    ADDED_MANUALLY,
    EDITED_DETAILS
}
