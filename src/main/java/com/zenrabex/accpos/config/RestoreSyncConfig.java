/*
 * Declares the form POST to URL_SYNC_RESTORE, sending only the user code.
 */
package com.zenrabex.accpos.config;

import com.zenrabex.accpos.model.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.zenrabex.accpos.config.Config.*;

public interface RestoreSyncConfig {

    /**
     * The user code is the only field in the body.
     */
    @FormUrlEncoded
    @POST(URL_SYNC_RESTORE)
    Call<Message> syncRestore(@Field(KEY_USER_CODE) String userCode);
}
