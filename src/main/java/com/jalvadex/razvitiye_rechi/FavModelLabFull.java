/*
 * Gives access to the stored favourites through one shared instance, reading the Sugar records
 * again on every request instead of caching them.
 */
package com.jalvadex.razvitiye_rechi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FavModelLabFull {
    private static FavModelLabFull sModelLab;
    List<FavModelFull> mModels;
    int idInt;
    private Context mContext;
    public FavModelLabFull(Context context) {

        mContext = context.getApplicationContext();
        FavModelFull.listAll(FavModelFull.class);
    }

    /**
     * Only the first caller's context is used; the constructor keeps its application context.
     */
    public static FavModelLabFull get(Context context) {
        if (sModelLab == null) {
            sModelLab = new FavModelLabFull(context);
        }
        return sModelLab;
    }

    /**
     * Returns new copies built from each stored row's five fields, so changing them does not alter
     * the stored rows unless they are saved.
     */
    public List<FavModelFull> getModels() {
        List<FavModelFull> mModelsf = FavModelFull.listAll(FavModelFull.class);
        List<FavModelFull> mModels = new ArrayList<>();
        for (FavModelFull mModel : mModelsf) {
            mModels.add(new FavModelFull(mModel.mid, mModel.title, mModel.mopis, mModel.mcat, mModel.mcat2));
        }
        return mModels;
    }
    /**
     * Scans freshly loaded rows on mid and returns the stored record itself, or null when no row
     * has that id.
     */
    public FavModelFull getMain(int id) {
        List<FavModelFull> mModelsf = FavModelFull.listAll(FavModelFull.class);
        for (FavModelFull mModel : mModelsf) {
            if (mModel.mid == id) {
                return mModel;
            }
        }
        return null;
    }
}
