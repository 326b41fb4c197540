/*
 * Declares the form POST to URL_SYNC_INSERT, sending five table payloads as strings along with the
 * user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface InsertSyncConfig {

    /**
     * Each table is one opaque string field; whatever format the caller builds goes out unchanged.
     */
    @FormUrlEncoded
    @POST(URL_SYNC_INSERT)
    Call<Message> insertSync(@Field(KEY_TBL_CUSTOMER) String tblcustomer,
                             @Field(KEY_TBL_TAX_STRU) String tbltaxstru,
                             @Field(KEY_TBL_ITEM_MASTER) String tblitemmaster,
                             @Field(KEY_TBL_INVOICE) String tblinvoice,
                             @Field(KEY_TBL_INVOICE_DETAILS) String tblinvoicedetails,
                             @Field(KEY_USER_CODE) String userCode);
}
