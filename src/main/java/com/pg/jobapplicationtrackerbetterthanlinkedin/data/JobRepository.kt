package com.pg.jobapplicationtrackerbetterthanlinkedin.data

/**
 * One constant keeps this note text identical wherever it is used.
 */
private const val ARCHIVED_NOTE = "Application archived"
