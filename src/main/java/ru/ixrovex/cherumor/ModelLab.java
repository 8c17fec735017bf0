/*
 * Builds the main list's Model objects from the texts string-array through one lazily created
 * shared instance, each model taking its array index as id.
 */
package ru.ixrovex.cherumor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance per process, created lazily by get. The texts come from the string-array
 * R.array.texts.
 */
public class ModelLab {

    private static ModelLab sModelLab;
    private Context mContext;
    public ModelLab(Context context) {
        // The application context is kept because the static instance outlives any activity passed
        // to get.
        mContext = context.getApplicationContext();

    }
    public static ModelLab get(Context context) {
        if (sModelLab == null) {
            sModelLab = new ModelLab(context);
        }
        return sModelLab;
    }


    /**
     * Rereads the array and builds a new list on each call, so an array of two texts gives ids 0
     * and 1.
     */
    public List<Model> getModels() {
        List<Model> models = new ArrayList<>();

        String[] texts = mContext.getResources().getStringArray(R.array.texts);

        for (int i = 0; i < texts.length; i++) {
            models.add(new Model(i, texts[i]));
        }

        return models;
    }

}
