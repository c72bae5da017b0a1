/*
 * Result of a real-name check: a numeric result code and its message text, both read-only.
 */
package com.quatato.newyanmodel.model;

public class CardSetRealModel {


    /**
     * resultcode : 0
     * resultmsg : 实名认证成功
     */

    int resultcode;
    String resultmsg;

    public int getResultcode() {
        return resultcode;
    }

    public String getResultmsg() {
        return resultmsg;
    }
}
