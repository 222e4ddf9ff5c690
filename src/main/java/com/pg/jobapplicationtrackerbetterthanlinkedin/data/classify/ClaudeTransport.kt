package com.pg.jobapplicationtrackerbetterthanlinkedin.data.classify

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/** The transport seam: given a fully-built request body, return the parsed response. */
interface ClaudeTransport {
    val label: String

    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    fun send(body: JSONObject): JSONObject
}
