/*
 * Declares the form POST to URL_ADD_EDIT_PRODUCT, carrying one item's details and the user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface AddEditProductConfig {

    /**
     * KEY_ITEM_CODE is the plain ItemCode field, one value, unlike the bracketed list field the
     * invoice form uses.
     */
    @FormUrlEncoded
    @POST(URL_ADD_EDIT_PRODUCT)
    Call<Message> addEditProduct(@Field(KEY_TYPE) String type, @Field(KEY_ITEM_CODE) String itemcode,
                                 @Field(KEY_ITEM_NAME) String itemname, @Field(KEY_UNIT) String unit,
                                 @Field(KEY_SELL_PRICE) String rate, @Field(KEY_TAX_STRU_CODE) String taxcode,
                                 @Field(KEY_BARCODE_ID) String barcode, @Field(KEY_DISC_PERC) String discperc,
                                 @Field(KEY_USER_CODE) String usercode);
}
