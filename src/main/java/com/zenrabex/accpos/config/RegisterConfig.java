/*
 * Declares the form POST to URL_REGISTER, sending the user code, password, names and email.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface RegisterConfig {

    /**
     * email goes out as email_id, the same field name the customer form uses; a null argument is
     * left out of the body.
     */
    @FormUrlEncoded
    @POST(URL_REGISTER)
    Call<Message> userRegistration(@Field(KEY_USER_CODE) String userCode, @Field(KEY_PASSWORD) String password,
                                   @Field(KEY_FIRST_NAME) String firstName, @Field(KEY_LAST_NAME) String lastName,
                                   @Field(KEY_DISPLAY_NAME) String displayName, @Field(KEY_EMAIL) String email);
}
