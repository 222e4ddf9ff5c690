package com.pg.jobapplicationtrackerbetterthanlinkedin

/** Which coarse step the app is showing. */
enum class AppScreen { Splash, Connect, GmailPermission, Syncing, Dashboard, Empty, Error, History, Detail, LoggedOut, Settings, Coach }
