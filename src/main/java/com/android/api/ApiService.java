/*
 * Retrofit endpoint for GET statuses, filtered by app and category.
 */
package com.android.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("statuses")
    Call<ApiResponse> getStatuses(@Query("app") String app, @Query("category") String category);
}
