/*
 * Builds the category entries from string-array resources and keeps the last built list in one
 * shared instance.
 */
package com.jalvadex.razvitiye_rechi;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class ModelLabFull {
    private static ModelLabFull sModelLab;
    List<ModelFull> mModels;
    int idInt;
    private Context mContext;
    public ModelLabFull(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ModelLabFull get(Context context) {
        if (sModelLab == null) {
            sModelLab = new ModelLabFull(context);
        }
        return sModelLab;
    }

    /**
     * Rebuilds mModels on every call from four parallel arrays, pairing entries by index and using
     * that index as the id. Entry 0 gets id 0 and the first item of each array. The other three
     * arrays must be at least as long as catTitle.
     */
    public List<ModelFull> getModels() {

        mModels = new ArrayList<>();
        Resources res = mContext.getResources();
        String[] mModelsTitls = res.getStringArray(R.array.catTitle);
        String[] mModelsOpis = res.getStringArray(R.array.catOpis);
        String[] mModelsCat = res.getStringArray(R.array.cat);
        String[] mModelsCat2 = res.getStringArray(R.array.catNum);

        for (int i = 0; i < mModelsTitls.length; i++) {
            ModelFull model = new ModelFull(i, mModelsTitls[i], mModelsOpis[i], mModelsCat[i], mModelsCat2[i]);
            mModels.add(model);
        }
        return mModels;
    }

    /**
     * Searches the list from the latest getModels call, so getModels must have run first.
     */
    public ModelFull getMain(int id) {
        for (ModelFull mModel : mModels) {
            if (mModel.getId() == id) {
                return mModel;
            }
        }
        return null;
    }

}
