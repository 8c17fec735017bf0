/*
 * Lazily created, process-wide source of favourites. It keeps only the application context, so it
 * holds no reference to any activity.
 */
package ru.ixrovex.cherumor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FavModelLab {

    private static FavModelLab sModelLab;
    private Context mContext;
    public FavModelLab(Context context)  {
        mContext = context.getApplicationContext();

    }
    public static FavModelLab get(Context context) {
        if (sModelLab == null) {
            sModelLab = new FavModelLab(context);
        }
        return sModelLab;
    }


    @SuppressWarnings("unchecked")
    public List<Contact> getModels() {
        List<Contact> models = new ArrayList<>();

        List<Contact> contacts = Contact.listAll (Contact.class);


        for (Contact contact : contacts) {
            models.add(new Contact(contact.opisan));
        }

        return models;
    }


    private void loadSounds() {
    }

}
