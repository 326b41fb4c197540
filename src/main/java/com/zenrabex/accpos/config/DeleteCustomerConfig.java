/*
 * Declares the form POST to URL_DELETE_CUSTOMER, sending the customer id and user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface DeleteCustomerConfig {

    /**
     * The id goes out as cust_id, the field the customer form also uses.
     */
    @FormUrlEncoded
    @POST(URL_DELETE_CUSTOMER)
    Call<Message> deleteCustomer(@Field(KEY_CUST_ID) String custId, @Field(KEY_USER_CODE) String usercode);
}
