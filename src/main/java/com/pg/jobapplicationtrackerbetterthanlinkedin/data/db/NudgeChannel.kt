/*
 * The ways a nudge reaches the user; the value is stored in NudgeEntity.deliveredVia.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data.db

enum class NudgeChannel { IN_APP, PUSH, EMAIL }
