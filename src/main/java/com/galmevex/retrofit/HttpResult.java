package com.galmevex.retrofit;

/**
 * The reply envelope of the backend: code 200 is success.
 */
public class HttpResult<T> {
    public int code;
    public String message;
    public T data;
}
