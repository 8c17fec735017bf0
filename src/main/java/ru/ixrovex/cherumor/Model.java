package ru.ixrovex.cherumor;

/**
 * One text of the main list: its position in the texts array and the text itself.
 */
public class Model {

    private int mId;
    private String mTitle;

    public Model(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
