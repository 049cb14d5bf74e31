package com.evvirio.quizapp.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two hooks of CustomCallback, declared in Java so that overrides may use Call<X> or Call<X?>.
 * Only a transport failure carries a Throwable; the other failures pass null.
 */
public abstract class CustomCallbackBase<T> implements Callback<T> {
    public abstract void onCustomResponse(Call<T> call, Response<T> response);

    public abstract void onCustomFailure(Call<T> call, Throwable t, RestError errorResponse);
}
