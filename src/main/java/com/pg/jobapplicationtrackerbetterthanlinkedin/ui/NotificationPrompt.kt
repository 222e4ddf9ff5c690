package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

/**
 * The two actions the notification prompt offers.
 */
class NotificationPrompt(val onTurnOn: () -> Unit, val onNotNow: () -> Unit)
