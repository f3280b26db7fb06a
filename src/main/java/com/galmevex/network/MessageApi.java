package com.galmevex.network;

import com.galmevex.bean.base.Result;
import com.galmevex.bean.msg.UnreadMessage;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface MessageApi {

    //未读消息数 {token}
    @FormUrlEncoded
    @POST("/api/message/getNewMessageNum")
    void getNewMessageNum(@FieldMap Map<String, String> fields, Callback<Result<UnreadMessage>> call);
}
