/*
 * Serializable record of one customer with the same fields as CustomerModel plus a firebaseid
 * string; every value, Credit and Debit included, is kept as text.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model;

import java.io.Serializable;

public class CheckCustomerModel implements Serializable {

    public String ID;
    public String username;
    public String phone;
    public String whatsappnumber;
    public String  Credit;
    public String Debit;
    public String firebaseid;



    /**
     * Arguments are assigned in parameter order, and credit and debit go to the capitalised
     * fields.
     */
    public CheckCustomerModel(String ID, String username, String phone, String whatsappnumber, String credit, String debit, String firebaseid) {
        this.ID = ID;
        this.username = username;
        this.phone = phone;
        this.whatsappnumber = whatsappnumber;
        Credit = credit;
        Debit = debit;
        this.firebaseid = firebaseid;
    }
}
