/*
 * Retrofit contract that posts a list of analytics events as the body to a URL given on each call,
 * with the f flag and extra query parameters.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface O7AnalyticsApi {

  @POST
  suspend fun postEvents(
    @Url url: String,
    @Query("f") compression: Boolean = false,
    @QueryMap queryParams: Map<String, String>,
    @Body events: List<O7AnalyticsEvent>
  ): ResponseBody
}
