/*
 * Carries a list of ids to delete; the list can be set but not read.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

public class DeleteFenceModel {
    List<Long> ids;

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
