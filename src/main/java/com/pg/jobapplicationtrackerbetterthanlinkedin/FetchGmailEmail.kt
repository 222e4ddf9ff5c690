package com.pg.jobapplicationtrackerbetterthanlinkedin

import com.pg.jobapplicationtrackerbetterthanlinkedin.data.gmail.GmailClient

/** Fetch the Gmail account's email address. */
private suspend fun fetchGmailEmail(gmail: GmailClient): String = gmail.profileEmail()
