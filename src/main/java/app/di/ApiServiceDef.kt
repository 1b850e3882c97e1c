/*
 * Builds the HTTP service interface for the dependency container. It first reads an API config
 * from a JSON default, then points Retrofit at that config's prod URL. Retrofit is set up with
 * Gson conversion, ApiCallAdapterFactory and an OkHttp client with 15-second call and read
 * timeouts.
 */
package app.di

import api.ApiCallAdapterFactory
import api.ApiClient
import api.HaikuApi
import com.google.gson.Gson
import app.billing.ui.ApiConfig
import app.billing.ui.ApiConfigHolder
import app.connect.createGson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ads.ConfigDefaults
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val ApiServiceDef = { scope: Scope, parametersHolder: ParametersHolder ->
    val apiConfig = try {
        val gson = createGson()
        gson.fromJson(
            ConfigDefaults.apiLink.second.toString(),
            ApiConfig::class.java
        )
    } catch (e: Exception) {
        // Any exception while parsing, such as malformed JSON, falls back to the config already
        // kept in ApiConfigHolder.
        ApiConfigHolder.apiConfig
    }

    val baseUrl = apiConfig.prod
    ApiClient(baseUrl)
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(ApiCallAdapterFactory())
        .client(
            OkHttpClient.Builder()
                .callTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .addInterceptor(HttpLoggingInterceptor().apply {
                    // Level NONE means the interceptor logs no requests, headers or bodies.
                    level = HttpLoggingInterceptor.Level.NONE
                })
                .build()
        )
        .build()
        .create(HaikuApi::class.java)
}
