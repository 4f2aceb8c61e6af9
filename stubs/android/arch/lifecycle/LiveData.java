// Stand-in for part of android.arch.lifecycle 1.1.1 (viewmodel, livedata), which no registry here
// serves: only the members that the support library 28 classes call.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a value and hands each new one to its observers on the main thread. An observer is dropped
 * when its owner's lifecycle is destroyed.
 */
public abstract class LiveData<T> {
    private final List<Observer<? super T>> mObservers = new ArrayList<>();
    private T mData;
    private boolean mSet;

    /**
     * Unlike the library, which passes values only to observers whose owner is at least STARTED,
     * this stub passes them in any state.
     */
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer);
                }
            }
        });
        mObservers.add(observer);
        if (mObservers.size() == 1) {
            onActive();
        }
        if (mSet) {
            observer.onChanged(mData);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (mObservers.remove(observer) && mObservers.isEmpty()) {
            onInactive();
        }
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        mData = value;
        mSet = true;
        for (Observer<? super T> observer : new ArrayList<>(mObservers)) {
            observer.onChanged(value);
        }
    }

    public T getValue() {
        return mData;
    }

    public boolean hasActiveObservers() {
        return !mObservers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
