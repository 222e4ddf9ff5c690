package com.pg.jobapplicationtrackerbetterthanlinkedin.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A day as the screens show it, e.g. "5 Oct 2026", in the device's time zone. */
internal fun formatDate(millis: Long): String = SimpleDateFormat("d MMM yyyy", Locale.US).format(Date(millis))
