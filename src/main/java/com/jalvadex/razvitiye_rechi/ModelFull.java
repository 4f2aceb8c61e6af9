/*
 * A plain in-memory record for one category entry: a numeric id, a title, a description and two
 * category strings, each with a getter and a setter. Unlike FavModelFull, nothing here is
 * persisted.
 */
package com.jalvadex.razvitiye_rechi;

public class ModelFull {
    private String mTitle;
    private String mOpis;
    private String mCat;
    private String mCat2;
    private int mId;

    /**
     * Values are stored exactly as given, with no checks, so null strings are kept.
     */
    public ModelFull(int id, String title, String opis, String cat, String cat2) {
        mId = id;
        mTitle = title;
        mOpis = opis;
        mCat = cat;
        mCat2= cat2;
    }

    public int getId() {return  mId;}

    public void setId(int id) {mId = id;}

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getOpis(){ return mOpis;}

    public void setOpis(String opis) {mOpis = opis;}

    public String getCat() {return mCat;}

    public void setCat(String cat) {mCat = cat;}

    public String getCat2() {return mCat2;}

    public void setCat2(String cat2) {mCat2 = cat2;}

}
