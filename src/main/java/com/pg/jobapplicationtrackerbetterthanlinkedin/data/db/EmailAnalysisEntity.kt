package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Audit record of a single email analysis. [applied] distinguishes
 * "produced an event/update" from "analyzed but intentionally applied nothing", and
 * [pipelineVersion] records which pipeline version derived the row.
 */
@Entity(
    tableName = "email_analyses",
    indices = [Index("emailRecordId"), Index("analyzerVersion")],
)
/**
 * One row per analysis run. The id is generated and emailRecordId is indexed but not unique, so
 * analysing the same email again adds a row rather than replacing the earlier one.
 */
data class EmailAnalysisEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val emailRecordId: Long,
    val source: EventSource,
    val analyzerVersion: String,
    val isJobRelated: Boolean,
    val company: String? = null,
    val role: String? = null,
    val detectedStatus: ApplicationStatus? = null,
    val summary: String? = null,
    val nextStep: String? = null,
    val confidence: Double? = null,
    val rawOutput: String? = null,
    /** true ⇒ event/status/filled fields were written from this analysis. */
    val applied: Boolean,
    val analyzedAt: Long,
    val eventAt: Long? = null,
    /**
     * Version of the pipeline that derived this row. "" = unknown, for rows
     * written before the version was recorded.
     */
    val pipelineVersion: String = "",
)
