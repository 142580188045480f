/*
 * Declares one form-encoded POST that sends an invitation record of four string fields and returns
 * the raw response body.
 */
package com.beldezo.ios.main.ui.settings.network.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InvitationApi {
    /**
     * The relative path resolves against the base URL set in NetworkClient.
     */
    @FormUrlEncoded
    @POST("insertinvites.php")
    Call<ResponseBody> sendInvitation(@Field("packageName") String packageName,
                         @Field("recipientID") String recipientId,
                         @Field("senderID") String senderId,
                         @Field("referral") String referralId);
}
