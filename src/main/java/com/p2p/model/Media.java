/*
 * Plain holder filled one field at a time through setters. It has no getters, so toString is the
 * only way its values are read back.
 */
package com.p2p.model;

/**
 * One file of the device's media list (parsed from the JSON the device sends).
 */
public class Media {
    private String name;
    private String path;
    private int size;
    private String time;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field, with null ones written as the word null.
        return "Media [name=" + name + ", path=" + path + ", size=" + size + ", time=" + time
                + ", type=" + type + "]";
    }
}
