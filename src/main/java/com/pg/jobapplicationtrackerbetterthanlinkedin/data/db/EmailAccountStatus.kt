/*
 * Mailbox connection states; markDisconnected stores any of them.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

enum class EmailAccountStatus { CONNECTED, DISCONNECTED, ACCESS_LOST }
