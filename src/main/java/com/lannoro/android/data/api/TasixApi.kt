/*
 * Retrofit endpoint that downloads a named video file as an RxJava Single.
 */
package com.lannoro.android.data.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming

interface TasixApi {

    @GET("videos/{fileName}")
    @Streaming
    fun downloadVideoFile(@Path("fileName") fileName:String):Single<ResponseBody>
}
