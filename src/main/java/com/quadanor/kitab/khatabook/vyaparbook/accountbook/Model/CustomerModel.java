/*
 * Serializable row of Customertable holding ID, username, phone, whatsappnumber, Credit and Debit,
 * all as strings.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model;

import java.io.Serializable;

public class CustomerModel implements Serializable {

    public String ID;
    public String username;
    public String phone;
    public String whatsappnumber;
    public String  Credit;
    public String Debit;

    /**
     * Parameter order matches the Customertable column order. Vyaaparmodel.getAllCustomerdata
     * relies on this when it passes cursor columns 0 to 5 by position.
     */
    public CustomerModel(String ID, String username, String phone, String whatsappnumber, String credit, String debit) {
        this.ID = ID;
        this.username = username;
        this.phone = phone;
        this.whatsappnumber = whatsappnumber;
        Credit = credit;
        Debit = debit;
    }
}
