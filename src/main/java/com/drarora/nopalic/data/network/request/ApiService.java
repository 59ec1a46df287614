/*
 * Declares the Retrofit endpoints that fetch the addon list and the utilities data as single-value
 * Rx streams, relative to URL.
 */
package com.drarora.nopalic.data.network.request;

import com.drarora.nopalic.data.model.Addons;
import com.drarora.nopalic.data.model.UtilsRequest;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface ApiService {

    @GET("many_addons.json")
    Single<Addons> getAddons();

    @GET("many_addons_utils.json")
    Single<UtilsRequest> getUtils();

    String URL = "https://content-host.example/files/AddonsMany/manycars/";
}
