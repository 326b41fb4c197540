/*
 * Declares the form POST to URL_DELETE_PRODUCT, sending one item code and the user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface DeleteProductConfig {

    /**
     * The item code goes out as the plain ItemCode field, the same one the product form sends.
     */
    @FormUrlEncoded
    @POST(URL_DELETE_PRODUCT)
    Call<Message> deleteProduct(@Field(KEY_ITEM_CODE) String itemCode,
                                @Field(KEY_USER_CODE) String usercode);
}
