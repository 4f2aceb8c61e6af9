// Stand-in for part of android.arch.lifecycle 1.1.1 (viewmodel, livedata), which no registry here
// serves: only the members that the support library 28 classes call.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    void put(String key, ViewModel viewModel) {
        // The library calls onCleared on a replaced model; this stub just drops it.
        mMap.put(key, viewModel);
    }

    ViewModel get(String key) {
        return mMap.get(key);
    }

    public void clear() {
        for (ViewModel viewModel : mMap.values()) {
            viewModel.onCleared();
        }
        mMap.clear();
    }
}
