/*
 * Read-only holder for one service package, filled by a JSON reader since it has no setters;
 * amount stays text and must be parsed before any arithmetic.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

/**
 * An ADAS service package: id, name and amount (a string, in fen: "1990" is 19.90 yuan).
 */
public class AdasPkgList implements Serializable {
    private int id;
    private String name;
    private String amount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
