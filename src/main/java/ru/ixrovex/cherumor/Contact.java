/*
 * Stores one favourite text in the opisan column via Sugar ORM.
 */
package ru.ixrovex.cherumor;

import com.orm.SugarRecord;

public class Contact extends SugarRecord {


    String opisan;
    public Contact(){
    }
    public Contact(String opisan){
        this.opisan = opisan;
    }
}
