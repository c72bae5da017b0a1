/*
 * Write-only request body; the list reference is stored as given, not copied, so later changes to
 * it show up when it is serialized.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

/**
 * Request listing the track ids to delete.
 */
public class DeleteTarckModel {
    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
