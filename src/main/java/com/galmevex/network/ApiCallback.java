package com.galmevex.network;

import com.galmevex.bean.base.Result;
import com.galmevex.util.ToastUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands the data of a successful Result to onApiSuccess; a server error code or a network
 * failure goes to onApiError, which by default shows the message.
 */
public abstract class ApiCallback<T> implements Callback<Result<T>> {

    public static final int NETWORK_ERROR = -1;

    public abstract void onApiSuccess(T data);

    public void onApiError(Result result) {
        ToastUtil.show(result.getMessage());
    }

    @Override
    public void success(Result<T> result, Response response) {
        if (result != null && result.isOk()) {
            onApiSuccess(result.getData());
        } else {
            onApiError(result != null ? result : error("服务器无响应"));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        onApiError(error("网络连接失败，请稍后重试"));
    }

    private static Result error(String message) {
        Result result = new Result();
        result.setCode(NETWORK_ERROR);
        result.setMessage(message);
        return result;
    }
}
