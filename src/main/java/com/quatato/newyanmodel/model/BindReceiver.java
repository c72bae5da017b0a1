/*
 * Read-only holder of a single name value, with no setter.
 */
package com.quatato.newyanmodel.model;

public class BindReceiver {
    /**
     * name : testtwo
     */

    String name;

    public String getName() {
        return name;
    }
}
