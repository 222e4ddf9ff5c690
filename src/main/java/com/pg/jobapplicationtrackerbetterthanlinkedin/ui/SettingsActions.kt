/*
 * Bundles the settings screen's event callbacks into one object; only background sync takes an
 * argument, a Boolean.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

class SettingsActions(
    val onBack: () -> Unit,
    val onSyncNow: () -> Unit,
    val onTurnOnNotifications: () -> Unit,
    val onBackgroundSyncChange: (Boolean) -> Unit,
    val onBackUpNow: () -> Unit,
    val onLogOut: () -> Unit,
    val onDeleteEverything: () -> Unit,
)
