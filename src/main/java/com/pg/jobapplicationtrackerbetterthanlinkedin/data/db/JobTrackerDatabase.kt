package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Raising version needs a matching AutoMigration or Migration and exported schemas for both
 * versions, or the fallback below wipes existing data. Upgrades from below 5 have no path here and
 * are recreated empty.
 */
@Database(
    entities = [ApplicationEntity::class, EmailRecordEntity::class, EmailAnalysisEntity::class,
        StatusEventEntity::class, EmailBodyEntity::class, UserEntity::class,
        UserUpdateEntity::class, EmailAccountEntity::class, NudgeEntity::class,
        NudgeInteractionEntity::class, DataCorrectionEntity::class,
        InterviewPrepEntity::class, PracticeAnswerEntity::class],
    version = 13,
    // AutoMigrations are validated against the exported schemas.
    exportSchema = true,
    autoMigrations = [
        AutoMigration(from = 5, to = 6),
        AutoMigration(from = 6, to = 7),
        AutoMigration(from = 7, to = 8),
        // email_analyses gains eventAt and pipelineVersion.
        AutoMigration(from = 8, to = 9),
        // applications gains mergedIntoId; new data_corrections and user_updates tables.
        AutoMigration(from = 9, to = 10),
        // applications gains nullable archivedAt and archiveReason.
        AutoMigration(from = 10, to = 11),
        // applications gains nullable nextStepSetAt and nextStepExpiresAt.
        AutoMigration(from = 11, to = 12),
        // New interview_preps and practice_answers tables.
        AutoMigration(from = 12, to = 13),
    ],
)
abstract class JobTrackerDatabase : RoomDatabase() {
    abstract fun applicationDao(): ApplicationDao
    abstract fun emailRecordDao(): EmailRecordDao
    abstract fun emailAnalysisDao(): EmailAnalysisDao
    abstract fun statusEventDao(): StatusEventDao
    abstract fun emailBodyDao(): EmailBodyDao
    abstract fun userDao(): UserDao
    abstract fun userUpdateDao(): UserUpdateDao
    abstract fun coachDao(): CoachDao
    abstract fun nudgeDao(): NudgeDao
    abstract fun emailAccountDao(): EmailAccountDao
    abstract fun correctionDao(): CorrectionDao

    companion object {
        @Volatile private var instance: JobTrackerDatabase? = null
        /**
         * The volatile read skips the lock once built, and the second check inside stops two
         * threads building separate instances. The application context keeps the singleton from
         * holding an activity.
         */
        fun get(context: Context): JobTrackerDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    JobTrackerDatabase::class.java,
                    "job_tracker.db",
                )
                    // Versions without a migration path are recreated instead of failing to open;
                    // `instance` only assigns after a successful build.
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { instance = it }
            }
    }
}
