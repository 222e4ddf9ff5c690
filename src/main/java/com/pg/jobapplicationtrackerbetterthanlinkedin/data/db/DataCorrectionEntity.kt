package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "data_correction",
    indices = [Index("userId"), Index("type")],
)
/**
 * Indexed by userId and type. The id default of 0 lets Room generate the key on insert, and every
 * before and after value may be null.
 */
data class DataCorrectionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val type: CorrectionType,
    // Application the correction applies to.
    val applicationId: Long? = null,
    // Second application involved in the correction, if any.
    val targetApplicationId: Long? = null,
    // Values before and after the correction.
    val fromCompany: String? = null,
    val fromRole: String? = null,
    val toCompany: String? = null,
    val toRole: String? = null,
    val fromStatus: ApplicationStatus? = null,
    val toStatus: ApplicationStatus? = null,
    val pipelineVersion: String? = null,
    val note: String? = null,
    val createdAt: Long,
)
