package com.pg.jobapplicationtrackerbetterthanlinkedin

/** Which coarse step the app is showing. */
internal enum class AppScreen { Splash, Connect, GmailPermission, Syncing, Dashboard, Empty, Error, History, Detail, LoggedOut, Settings, Coach }
