/*
 * Callbacks telling whether setting recording parameters succeeded or failed with a message.
 */
package com.p2p.model;

/**
 * 配置录像相关的回调
 */
public interface ISetVideoParamCallBack {
    void setSuccess();
    void setError(String error);
}
