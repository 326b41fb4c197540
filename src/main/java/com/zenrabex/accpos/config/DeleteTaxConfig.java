/*
 * Declares the form POST to URL_DELETE_TAX, sending a tax code and the user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface DeleteTaxConfig {

    /**
     * taxCode uses the same field name as the tax form.
     */
    @FormUrlEncoded
    @POST(URL_DELETE_TAX)
    Call<Message> deleteTax(@Field(KEY_TAX_CODE) String taxCode, @Field(KEY_USER_CODE) String usercode);
}
