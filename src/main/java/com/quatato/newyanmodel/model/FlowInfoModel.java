/*
 * Groups a card's data-usage response: real-name status, an activation flag, card details, a
 * result code and a list of package usage entries. It only holds Realnamemsg, Cardmsg and
 * Packagemsg values and returns them through getters; nothing here computes or checks them.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

public class FlowInfoModel {


    /**
     * realnamemsg : {"code":1,"msg":"正在提交，请稍等"}
     * isActivate : true
     * packagemsg : [{"total":5,"used":1.64,"allowance":3.36,"ptype":"通用运营商"},{"total":44,"used":1.64,"allowance":42.36,"ptype":"湖南"}]
     * cardmsg : {"idstatus":1,"validdate":"2018-08"}
     * resultcode : 0
     */

    private Realnamemsg realnamemsg;
    private boolean isActivate;
    private Cardmsg cardmsg;
    private int resultcode;
    private List<Packagemsg> packagemsg;

    public Realnamemsg getRealnamemsg() {
        return realnamemsg;
    }

    public boolean isActivate() {
        return isActivate;
    }

    public List<Packagemsg> getPackagemsg() {
        return packagemsg;
    }

    public Cardmsg getCardmsg() {
        return cardmsg;
    }

    public int getResultcode() {
        return resultcode;
    }
}
