/*
 * Plain holder for one transaction's eight string fields: id, customer name and id, phone,
 * description, date, user name and amount.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model;

public class TransactionModel {

    public String TranId,Trancustname,Trancustid,TranPhone,Trandesc,Trandate,Tranusername,Tranamount;

    /**
     * Each argument is copied to the field of the same name, and amounts and dates stay as text.
     */
    public TransactionModel(String tranId, String trancustname, String trancustid, String tranPhone, String trandesc, String trandate, String tranusername, String tranamount) {
        TranId = tranId;
        Trancustname = trancustname;
        Trancustid = trancustid;
        TranPhone = tranPhone;
        Trandesc = trandesc;
        Trandate = trandate;
        Tranusername = tranusername;
        Tranamount = tranamount;
    }
}
