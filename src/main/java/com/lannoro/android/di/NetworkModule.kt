/*
 * Builds Retrofit clients for two backends and registers them with Koin. Each client gets its own
 * OkHttpClient, whose interceptor adds an Authorization header when the request URL contains one
 * of the listed endpoint paths and the account repository returns a token. Koin supplies that
 * repository to each bean through get().
 */
package com.lannoro.android.di

import com.lannoro.android.data.api.MuzoneApi
import com.lannoro.android.data.api.TasixApi
import com.lannoro.android.data.repository.AccountRepository
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.context.Context
import org.koin.dsl.module.applicationContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

object NetworkModule {

    // Endpoints whose requests carry the user's auth token
    val authList = listOf(
        "api/playlists/create",
        "api/playlists/getallowned",
        "api/playlists/getfollowing",
        "api/playlists/addtrack",
        "api/playlists/gettracks",
        "api/playlists/deletetrack",
        "api/playlists/follow",
        "api/playlists/unfollow",
        "api/playlists/delete",
        "api/playlists/update",
        "api/cache/addalbumtracks",
        "api/cache/deletealbumtracks",
        "api/favorites/gettracks",
        "api/favorites/getalbums",
        "api/favorites/getartists"
    )

    private fun getOkHttpClient(accountRepository: AccountRepository): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes this interceptor log nothing; because it is added after the header
        // interceptor, raising the level would show the Authorization header.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val headerInterceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val builder = original.newBuilder()
                // This is a substring match on the full URL, so "…/api/playlists/gettracks?id=5"
                // matches, and "api/playlists/delete" also matches any "api/playlists/deletetrack"
                // URL.
                if (authList.any { original.url().toString().contains(it) }) {
                    val authToken = accountRepository.getAuthToken()
                    // With a null token the request is sent without an Authorization header and
                    // without any error.
                    if (authToken != null)
                        builder.header("Authorization", authToken)
                }
                // The builder copies the original request, so only the Authorization header can
                // change, and header() replaces an existing value.
                return chain.proceed(builder.build())
            }
        }
        return OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    private fun getMuzoneApi(accountRepository: AccountRepository): MuzoneApi {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("muzone.api.url", "https://api.musicapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getOkHttpClient(accountRepository))
            .build()
            .create(MuzoneApi::class.java)
    }

    private fun getTasixApi(accountRepository: AccountRepository): TasixApi {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("muzone.video.url", "https://local.musicapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getOkHttpClient(accountRepository))
            .build()
            .create(TasixApi::class.java)
    }

    /**
     * Resolution fails at bean creation unless the container also holds an AccountRepository
     * definition.
     */
    fun get(): () -> Context = applicationContext {
        bean { getMuzoneApi(get()) }
        bean { getTasixApi(get()) }
    }
}
