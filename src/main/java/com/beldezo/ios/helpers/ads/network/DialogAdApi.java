/*
 * Declares the single GET request for a dialog ad, sending the package id and user id as query
 * parameters.
 */
package com.beldezo.ios.helpers.ads.network;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface DialogAdApi {

    @GET(value = "ads/dialog.php")
    Single<DialogAdResponse> fetchDialogAd(@Query(value = "id") String packageId,
                                           @Query(value = "user") Integer userId);

}
