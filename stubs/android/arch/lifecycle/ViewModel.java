// Stand-in for part of android.arch.lifecycle 1.1.1 (viewmodel, livedata), which no registry here
// serves: only the members that the support library 28 classes call.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
