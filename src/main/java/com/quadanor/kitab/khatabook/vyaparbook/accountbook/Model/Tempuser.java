/*
 * Plain holder of four strings, localid, localemail, localpassword and fireid, set once by the
 * constructor in that order.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model;

public class Tempuser {

    public String localid,localemail,localpassword,fireid;

    public Tempuser(String localid, String localemail, String localpassword, String fireid) {
        this.localid = localid;
        this.localemail = localemail;
        this.localpassword = localpassword;
        this.fireid = fireid;
    }
}
