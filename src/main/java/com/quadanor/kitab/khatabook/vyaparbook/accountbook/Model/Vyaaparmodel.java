/*
 * Local SQLite store in the file Khata.db, schema version 1, holding users, customers and
 * transactions. onCreate builds the three tables. The getAll methods read a whole table into model
 * objects by column position, so the table column order and the model constructor order must stay
 * in step. selectcustoid looks up one customer's name by ID, and deletetable empties a chosen
 * table while keeping its schema. Each list reader closes its cursor and then the database before
 * returning.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.TranModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class Vyaaparmodel extends SQLiteOpenHelper {

    MyApplication application;

    /**
     * The context must be the MyApplication instance itself; otherwise the cast below throws
     * ClassCastException.
     */
    public Vyaaparmodel(Context context) {
        super(context, "Khata.db", null, 1);

        application = (MyApplication) context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // ID is an integer primary key, so SQLite fills it from the row id when an insert leaves
        // it out. Credit and Debit are stored as text.
        db.execSQL("create table Usertable(ID integer primary key ,username text,email text,number text,password text,Credit text,Debit text)");
        db.execSQL("create table Customertable(ID integer primary key ,username text,phone text,whatsappnumber text,Credit text,Debit text)");
        db.execSQL("create table Transactiontable(ID integer primary key ,username text,phone text,description text,amount text,datetime text,FOREIGN KEY(username) REFERENCES Customertable(ID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops all three tables and creates them anew, so every stored row is lost when the version changes.
        db.execSQL("drop table Usertable");
        db.execSQL("drop table Customertable");
        db.execSQL("drop table Transactiontable");
        onCreate(db);
    }

    public List<CustomerModel> getAllCustomerdata() {

        List<CustomerModel> CustomerList = new ArrayList<CustomerModel>();

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM  Customertable ", null);

        // On a new cursor, moveToNext lands on the first row, so an empty table skips the loop and
        // an empty list is returned.
        if (cursor.moveToNext()) {
            do {
                CustomerModel customerModel = new CustomerModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)
                        , cursor.getString(3), cursor.getString(4), cursor.getString(5));
                CustomerList.add(customerModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return CustomerList;
    }

    public List<TranModel> getAllTran() {

        List<TranModel> TranList = new ArrayList<TranModel>();

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM  Transactiontable ", null);

        if (cursor.moveToNext()) {
            do {
                // Columns 0 to 5 of Transactiontable are ID, username, phone, description, amount
                // and datetime, and they are passed to TranModel in that order.
                TranModel tranModel = new TranModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)
                        , cursor.getString(3), cursor.getString(4), cursor.getString(5));
                TranList.add(tranModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return TranList;
    }

    public String selectcustoid(String id) {

        SQLiteDatabase db = getReadableDatabase();

        // The id must match an existing row. The result of moveToFirst is not checked, so reading
        // column 0 of an empty result throws.
        Cursor cursorname = db.rawQuery("Select username from Customertable where ID=?", new String[]{id});
        cursorname.moveToFirst();
        String customentname = cursorname.getString(0);
        cursorname.moveToNext();
        cursorname.close();

        return customentname;
    }


    public List<UserModelData> getalluser() {

        List<UserModelData> UserList = new ArrayList<UserModelData>();

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM  Usertable ", null);

        if (cursor.moveToNext()) {
            do {
                UserModelData userModelData = new UserModelData(cursor.getString(0), cursor.getString(1), cursor.getString(2)
                        , cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
                UserList.add(userModelData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return UserList;
    }

    public void deletetable(String tablename) {

        // Accepts only "user", "cust" or "tran"; any other name changes nothing, and a null name
        // throws NullPointerException. Rows are deleted but the tables remain.
        if (tablename.equals("user")) {
            getWritableDatabase().execSQL("delete from Usertable");
        }
        if (tablename.equals("cust")) {
            getWritableDatabase().execSQL("delete from Customertable");
        }
        if (tablename.equals("tran")) {
            getWritableDatabase().execSQL("delete from Transactiontable");
        }
    }
}
