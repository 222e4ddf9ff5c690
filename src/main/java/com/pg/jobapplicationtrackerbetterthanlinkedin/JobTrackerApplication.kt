package com.pg.jobapplicationtrackerbetterthanlinkedin

import android.app.Application
import androidx.work.Configuration

/**
 * The app's process. It hands WorkManager its configuration on first use, which WorkManager's own
 * start-up provider would otherwise do from the library manifest this build doesn't merge.
 */
class JobTrackerApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
