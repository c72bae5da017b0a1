/*
 * Pairs a DownedListModel with a DowningListModel, holding both by reference; either can be
 * replaced later through its setter, and null is accepted.
 */
package com.mivenix.newyan.app.device.model;

public class DownListModel {
    /**
     * Arguments come downed first, then downing; the downed entry is stored in downListModel and
     * read back through getDownListModel.
     */
    public DownListModel(DownedListModel downed, DowningListModel downing) {
        this.downingListModel=downing;
        this.downListModel=downed;
    }

    private DowningListModel downingListModel;

    public DowningListModel getDowningListModel() {
        return downingListModel;
    }

    public void setDowningListModel(DowningListModel downingListModel) {
        this.downingListModel = downingListModel;
    }

    public DownedListModel getDownListModel() {
        return downListModel;
    }

    public void setDownListModel(DownedListModel downListModel) {
        this.downListModel = downListModel;
    }

    private DownedListModel downListModel;
}
