/*
 * Builds one Retrofit client and exposes the addon list and the utilities data as Single streams,
 * with responses parsed from JSON by Gson.
 */
package com.drarora.nopalic.data.network.request;

import com.drarora.nopalic.data.model.Addon;
import com.drarora.nopalic.data.model.Addons;
import com.drarora.nopalic.data.model.UtilsRequest;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService {
    public ApiService apiService;
    public NetworkService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", ApiService.URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public Single<List<Addon>> requestAddons() {
        // Unwraps the Addons response so callers get only its list.
        return apiService.getAddons().map(Addons::getAddons);
    }

    public Single<UtilsRequest> requestUtils(){
        return apiService.getUtils();
    }
}
