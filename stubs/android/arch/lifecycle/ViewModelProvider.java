// Stand-in for part of android.arch.lifecycle 1.1.1 (viewmodel, livedata), which no registry here
// serves: only the members that the support library 28 classes call.
package android.arch.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore mViewModelStore;
    private final Factory mFactory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        mViewModelStore = store;
        mFactory = factory;
    }

    /** Returns the store's model of this class, made by the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // The library rejects local and anonymous classes here; this stub does not.
        String key = ViewModelProvider.class.getName() + ":" + modelClass.getName();
        ViewModel viewModel = mViewModelStore.get(key);
        if (!modelClass.isInstance(viewModel)) {
            viewModel = mFactory.create(modelClass);
            mViewModelStore.put(key, viewModel);
        }
        return (T) viewModel;
    }
}
