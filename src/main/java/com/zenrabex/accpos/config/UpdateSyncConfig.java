/*
 * Declares the form POST to URL_SYNC_UPDATE, sending three table payloads and the user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface UpdateSyncConfig {


    /**
     * The field names are the same ones insertSync uses, but no invoice tables are sent.
     */
    @FormUrlEncoded
    @POST(URL_SYNC_UPDATE)
    Call<Message> updateSync(@Field(KEY_TBL_CUSTOMER) String tblcustomer,
                             @Field(KEY_TBL_TAX_STRU) String tbltaxstru,
                             @Field(KEY_TBL_ITEM_MASTER) String tblitemmaster,
                             @Field(KEY_USER_CODE) String usercode);
}
