/*
 * Declares the form POST to URL_ADD_EDIT_CUSTOMER, with one field for each customer attribute plus
 * the user code, each named by a Config constant.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface AddEditCustomerConfig {

    @FormUrlEncoded
    @POST(URL_ADD_EDIT_CUSTOMER)
    Call<Message> addCustomer(@Field(KEY_TYPE) String type, @Field(KEY_CUST_ID) String custid,
                              @Field(KEY_CUSTOMER_NAME) String customerName, @Field(KEY_MOBILE) String mobile,
                              @Field(KEY_EMAIL) String email, @Field(KEY_TEL_NO) String telno,
                              @Field(KEY_ADDRESS) String address, @Field(KEY_CITY) String city,
                              @Field(KEY_STATE) String state, @Field(KEY_COUNTRY) String country,
                              @Field(KEY_PIN_CODE) String pincode, @Field(KEY_CONTACT_PERSON) String contactPerson,
                              @Field(KEY_DESCRIPTION) String description, @Field(KEY_USER_CODE) String userCode);
}
