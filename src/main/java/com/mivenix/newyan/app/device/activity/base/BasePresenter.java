package com.mivenix.newyan.app.device.activity.base;

/**
 * 类简述见接口方法.
 * <p/>
 * Base Presenter
 */
public interface BasePresenter {

    /**
     * 开始逻辑操作
     */
    void start();
}
