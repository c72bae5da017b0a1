/*
 * Read-only holder of an end time string and a validity flag.
 */
package com.quatato.newyanmodel.model;

public class AdasQueryDate {
    String endTime;
    boolean isValid;

    public boolean isValid() {
        return isValid;
    }

    public String getEndTime() {
        return endTime;
    }
}
