package api

import lu.z_2
import ps.d0_2
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface HaikuApi {

    @POST("rizz/api/v1/haiku/summarize")
    suspend fun <T> summarize(
        @HeaderMap header: Map<String, String>, @Body body: d0_2
    ): z_2<T>

    @POST
    suspend fun <T> postToUrl(
        @Url url: String,
        @HeaderMap header: Map<String, String>,
        @Body body: Any
    ): z_2<T>

}
