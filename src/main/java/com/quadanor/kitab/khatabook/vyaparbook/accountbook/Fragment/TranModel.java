/*
 * Plain holder for one transaction record, with the id, customer id, phone, description, amount
 * and datetime all kept as strings exactly as passed to the constructor.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment;

public class TranModel {
    public String id;
    public String custoid;
    public String custophone;
    public String desc;
    public String amount;
    public String datetime;


    public TranModel(String id, String custoid, String custophone, String desc, String amount, String datetime) {
        this.id = id;
        this.custoid = custoid;
        this.custophone = custophone;
        this.desc = desc;
        this.amount = amount;
        this.datetime = datetime;
    }
}
