package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/** UI state for the settings screen. */
class SettingsState(
    val displayName: String,
    val email: String,
    val notificationsOn: Boolean,
    val backgroundSyncOn: Boolean,
    val cloudBackupOn: Boolean?,
    val aiLabel: String,
    val appVersion: String,
)
