/*
 * Holds one result code, kept as a string rather than a number.
 */
package com.quatato.newyanmodel.model;

public class CertificationMsgResult {


    /**
     * resultcode : 0
     */

    String resultcode;

    public String getResultcode() {
        return resultcode;
    }

}
