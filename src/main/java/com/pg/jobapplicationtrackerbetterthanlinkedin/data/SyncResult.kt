/*
 * Holds two integer counts from a sync: matched items and newly saved ones.
 */
package com.pg.jobapplicationtrackerbetterthanlinkedin.data

data class SyncResult(val matched: Int, val newlySaved: Int)
