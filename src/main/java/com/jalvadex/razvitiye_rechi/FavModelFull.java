/*
 * A favourite entry saved by Sugar ORM. Its fields map to table columns, and the empty constructor
 * lets Sugar build instances when it loads rows.
 */
package com.jalvadex.razvitiye_rechi;

import com.orm.SugarRecord;

public class FavModelFull extends SugarRecord{
    int mid;
    String title;
    String mopis;
    String mcat;
    String mcat2;

    public FavModelFull() {
    }

    public FavModelFull(int id, String title, String opis, String cat, String cat2) {
        mid = id;
        this.title = title;
        mopis = opis;
        mcat = cat;
        mcat2= cat2;
    }
}
