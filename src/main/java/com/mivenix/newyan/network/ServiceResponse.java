/*
 * Wraps each server answer as a code and a typed payload; with no setters, both are filled by Gson
 * from the response body and only read afterwards.
 */
package com.mivenix.newyan.network;

/**
 * 服务器统一返回体: result is the server's code (1000 = success, others are listed in the
 * er_code array), data is the payload, typed by the service method that asked for it.
 */
public class ServiceResponse<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
