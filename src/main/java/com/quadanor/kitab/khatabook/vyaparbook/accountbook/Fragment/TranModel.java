package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment;

/**
 * Plain holder for one transaction. Amount and date-time are kept as unparsed strings.
 */
public class TranModel {
    public String id;
    public String custoname;
    public String custophone;
    public String desc;
    public String amount;
    public String datetime;


    public TranModel(String id, String custoname, String custophone, String desc, String amount, String datetime) {
        this.id = id;
        this.custoname = custoname;
        this.custophone = custophone;
        this.desc = desc;
        this.amount = amount;
        this.datetime = datetime;
    }
}
