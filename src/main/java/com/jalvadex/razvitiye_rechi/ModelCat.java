/*
 * Holds a category's id and title, both set only in the constructor and read through getters.
 */
package com.jalvadex.razvitiye_rechi;

public class ModelCat {
    private String mTitle;
    private int mId;

    public ModelCat(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {return  mId;}

    public String getTitle() {
        return mTitle;
    }
}
