/*
 * One page of TradeRecord entries, with its page number and whether a further page exists.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

public class TradeRecordList {
    boolean hasNextPage;
    int pageNum;
    List<TradeRecord> list;


    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<TradeRecord> getList() {
        return list;
    }

    public int getPageNum() {
        return pageNum;
    }
}
