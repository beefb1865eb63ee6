package com.android.api;

import retrofit2.Retrofit;

public class RetrofitClient {
    /** Built once by the first screen that needs it, then shared. */
    public static Retrofit retrofit;
}
