/*
 * Declares a suspending interceptor that turns a chain's request and size into a Response.
 */
package app.interceptor

import app.request.Request
import app.request.Response
import app.size.Size

interface Interceptor {

    suspend fun intercept(chain: Chain): Response

    interface Chain {

        val size: Size

        val request: Request
    }
}
