/*
 * Declares the form POST to URL_ADD_EDIT_TAX for one tax entry plus the user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface AddEditTaxConfig {

    /**
     * Rates travel as the caller's strings, with no number parsing or formatting on the way.
     */
    @FormUrlEncoded
    @POST(URL_ADD_EDIT_TAX)
    Call<Message> addEditTax(@Field(KEY_TYPE) String type, @Field(KEY_TAX_CODE) String taxCode,
                             @Field(KEY_HSN_SAC) String hsnSac, @Field(KEY_DESCRIPTION) String descrption,
                             @Field(KEY_TAX_TYPE) String taxType, @Field(KEY_TAX_RATE) String taxRate,
                             @Field(KEY_CESS_RATE) String cessRate, @Field(KEY_REVERSE_CHARGE) String reverseCharge,
                             @Field(KEY_USER_CODE) String userCode);
}
