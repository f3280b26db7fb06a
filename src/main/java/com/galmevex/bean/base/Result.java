/*
 * Envelope that Retrofit 1.9 replies decode into: isOk compares code with CODE_OK, 200. setCode
 * and setMessage let a Result be changed outside decoding, while data has no setter.
 */
package com.galmevex.bean.base;

/**
 * The reply envelope of the Retrofit 1.9 calls: {"code":200,"message":"...","data":...}.
 */
public class Result<T> {

    public static final int CODE_OK = 200;

    private int code;
    private String message;
    private T data;

    public boolean isOk() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
