/*
 * Row of Usertable held as seven strings, with Credit and Debit kept as text rather than numbers.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model;

 public class UserModelData {

    public String ID;
    public String username;
    public String email;
    public String number;
    public String password;
    public String  Credit;
    public String Debit;



    /**
     * Parameter order matches the Usertable columns ID, username, email, number, password, Credit,
     * Debit, so Vyaaparmodel.getalluser can fill it from cursor columns 0 to 6 by position.
     */
    public UserModelData(String ID, String username, String email, String number, String password, String credit, String debit ) {
        this.ID = ID;
        this.username = username;
        this.email = email;
        this.number = number;
        this.password = password;
        Credit = credit;
        Debit = debit;
     }
}
