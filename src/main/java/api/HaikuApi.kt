/*
 * Retrofit service with two suspending POST calls, one to a fixed summarize path and one to any
 * URL the caller passes, both returning untyped responses.
 */
package api

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface HaikuApi {

    @POST("rizz/api/v1/haiku/summarize")
    suspend fun summarize(
        @HeaderMap header: Map<String, String>, @Body body: RequestBody
    ): Response<Any>

    @POST
    suspend fun postToUrl(
        @Url url: String,
        @HeaderMap header: Map<String, String>,
        @Body body: Any
    ): Response<Any>

}
