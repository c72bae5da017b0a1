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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
