/*
 * Lists the mail services an email account can come from.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

enum class EmailProvider { GMAIL, OUTLOOK, YAHOO, IMAP }
