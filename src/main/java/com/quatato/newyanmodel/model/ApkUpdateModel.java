/*
 * Holder for the update-check reply, read after it is parsed; it only stores the values and
 * compares no versions itself.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

/**
 * The latest app version: version name, download url and forceUpdate (1 forces the update).
 */
public class ApkUpdateModel implements Serializable {
    private String version;
    private String url;
    /**
     * A primitive int, so a reply without this field yields 0 rather than null.
     */
    private int forceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
