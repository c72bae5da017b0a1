package com.mivenix.newyan.app.device.activity.base;

/**
 * 类简述：基础view View的定义
 * <p/>
 * Base Role
 */
public interface BaseView<T> {

    /**
     * 设置Presenter
     * @param presenter
     */
    void setPresenter(T presenter);
}
