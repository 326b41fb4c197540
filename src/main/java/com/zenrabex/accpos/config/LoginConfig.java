/*
 * Declares the form POST to URL_LOGIN, sending the user code and password as form fields.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface LoginConfig {

    /**
     * The reply is parsed into the same Message type every other endpoint uses.
     */
    @FormUrlEncoded
    @POST(URL_LOGIN)
    Call<Message> userLogin(@Field(KEY_USER_CODE) String userCode,
                               @Field(KEY_PASSWORD) String password);
}
