/*
 * Real-name status as a numeric code and a message, both read-only.
 */
package com.quatato.newyanmodel.model;

public class Realnamemsg {
    /**
     * code : 1
     * msg : 正在提交，请稍等
     */

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
