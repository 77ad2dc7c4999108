/*
 * Runs view animations and image loads as RxJava Completables, subscribing to each at once and
 * keeping the resulting Disposables in one CompositeDisposable owned by the instance. Fragment
 * lifecycle callbacks stop that work: pausing clears the container so it can be reused, while
 * destruction disposes it for good. Null views are skipped, while null arrays, lists and callbacks
 * are handed to the ArgChecks parameter checks.
 */
package io.nn.lpop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class RxViewAnimator extends AnimatorBase {
    @NotNull
    public static final String TAG = "RxAnimator";
    /**
     * Created once when the class loads and shared by all instances; applyAll hands it out for
     * views that are neither TextView nor ImageView.
     */
    @NotNull
    public static final CompletableSubject subject;
    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * Tracks the subscriptions started by this animator so lifecycle callbacks can cancel them
     * together.
     */
    @NotNull
    public final CompositeDisposable disposables = new CompositeDisposable();

    static {
        CompletableSubject create = CompletableSubject.create();
        ArgChecks.checkNotNull(create, "create()");
        subject = create;
    }

    /**
     * Serves as the CompletableSource between the fade-in and the scale in animateThen: the
     * callback runs on subscription and only then is the emitter completed, so the scale starts
     * after the callback returns, and if the callback throws, onComplete is not reached.
     */
    public static final void runAndComplete(Function0<Unit> callback, CompletableObserver emitter) {
        ArgChecks.checkParam(callback, "$f");
        ArgChecks.checkParam(emitter, "it");
        callback.invoke();
        emitter.onComplete();
    }

    @Override
    public void onFragmentPaused(@NotNull FragmentManager fragmentManager, @NotNull Fragment fragment) {
        ArgChecks.checkParam(fragmentManager, "fm");
        ArgChecks.checkParam(fragment, "f");
        super.onFragmentPaused(fragmentManager, fragment);
        // clear disposes the running subscriptions but leaves the container usable, so animations
        // started after the fragment resumes are still tracked.
        this.disposables.clear();
    }

    @Override
    public void onFragmentDestroyed(@NotNull FragmentManager fragmentManager, @NotNull Fragment fragment) {
        ArgChecks.checkParam(fragmentManager, "fm");
        ArgChecks.checkParam(fragment, "f");
        super.onFragmentDestroyed(fragmentManager, fragment);
        // dispose is terminal: any Disposable added afterwards is disposed at once instead of
        // being kept.
        this.disposables.dispose();
    }

    @Override
    public void fadeIn(@Nullable View view, long j) {
        if (view != null) {
            this.disposables.add(AnimationHelper.fadeIn(view, j).subscribe());
        }
    }

    @Override
    public void fadeOutAll(@NotNull View[] viewArr, long j) {
        ArgChecks.checkParam(viewArr, "views");
        CompositeDisposable compositeDisposable = this.disposables;
        Collection arrayList = new ArrayList();
        for (View view : viewArr) {
            Disposable disposable;
            if (view != null) {
                disposable = AnimationHelper.fadeOut(view, j);
            } else {
                disposable = null;
            }
            if (disposable != null) {
                arrayList.add(disposable);
            }
        }
        // Example: views [a, null, b] yield two disposables, added in a single addAll call.
        Disposable[] disposableArr = (Disposable[]) arrayList.toArray(new Disposable[0]);
        compositeDisposable.addAll(Arrays.copyOf(disposableArr, disposableArr.length));
    }

    @Override
    public void applyAll(@NotNull List<? extends Pair<? extends View, ? extends Object>> list, boolean z) {
        ArgChecks.checkParam(list, "views");
        for (Pair pair : list) {
            View view = (View) pair.component1();
            Object second = pair.component2();
            if (z && view != null) {
                int i = 0;
                // A value of 0 or an empty string hides the view
                if (ArgChecks.equal(second, 0) || ArgChecks.equal(second, "")) {
                    // 8 is View.GONE and 0 is View.VISIBLE; for example (view, 0) hides the view
                    // while (view, "Hi") shows it, both only when z is true.
                    i = 8;
                }
                view.setVisibility(i);
            }
        }
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Pair pair2 : list) {
            View view2 = (View) pair2.component1();
            Object second2 = pair2.component2();
            Completable completable = null;
            // A null view enters this branch, the cast yields null and the completable stays null,
            // so that pair is skipped later; a TextView gets the value's toString() as its text.
            if (view2 == null ? true : view2 instanceof TextView) {
                TextView textView = (TextView) view2;
                if (textView != null) {
                    completable = AnimationHelper.setText(textView, second2.toString());
                }
            } else if (view2 == null ? true : view2 instanceof ImageView) {
                ImageView imageView = (ImageView) view2;
                if (imageView != null) {
                    completable = AnimationHelper.loadImage$default(imageView, second2, 0, 2, null);
                }
            } else {
                completable = subject;
            }
            arrayList.add(completable);
        }
        // Subscribing here starts every animation; null entries stay null so the list keeps one
        // slot per input pair, and only non-null disposables are tracked below.
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Completable completable2 : (List<Completable>) arrayList) {
            arrayList2.add(completable2 != null ? completable2.subscribe() : null);
        }
        for (Disposable disposable : (List<Disposable>) arrayList2) {
            if (disposable != null) {
                this.disposables.add(disposable);
            }
        }
    }

    @Override
    public void fadeInAll(@NotNull View[] viewArr, long j) {
        ArgChecks.checkParam(viewArr, "views");
        for (View view : viewArr) {
            if (view != null) {
                this.disposables.add(AnimationHelper.scale(view, j).subscribe());
            }
        }
    }

    @Override
    public void hide(@Nullable View view) {
        Disposable hide$default;
        // A null view, or a null result from the helper, adds nothing to the container.
        if (view != null && (hide$default = AnimationHelper.hide$default(view, 0L, 1, null)) != null) {
            this.disposables.add(hide$default);
        }
    }

    @Override
    public void animateThen(@Nullable View view, @NotNull Function0<Unit> callback, long j) {
        ArgChecks.checkParam(callback, "f");
        if (view != null) {
            Completable andThen = AnimationHelper.fadeIn(view, j)
                    .andThen(observer -> runAndComplete(callback, observer));
            Completable completable = null;
            if (andThen != null) {
                completable = andThen.andThen(AnimationHelper.scale(view, j));
            }
            if (completable != null) {
                this.disposables.add(completable.subscribe());
            }
        }
    }

    @Override
    public void loadImage(@Nullable ImageView imageView, @NotNull Object obj, int i) {
        ArgChecks.checkParam(obj, "image");
        if (imageView != null) {
            Completable loadImageInto = AnimationHelper.loadImageInto(imageView, obj, i);
            if (loadImageInto != null) {
                this.disposables.add(loadImageInto.subscribe());
            }
        }
    }

    @Override
    public void loadThumbnail(@Nullable ImageView imageView, @NotNull Object obj, int i) {
        ArgChecks.checkParam(obj, "image");
        if (imageView != null) {
            Completable loadImageCircle = AnimationHelper.loadImageCircle(imageView, obj, i);
            if (loadImageCircle != null) {
                this.disposables.add(loadImageCircle.subscribe());
            }
        }
    }

    @Override
    public void alphaAll(@NotNull View[] viewArr, long j, float f) {
        ArgChecks.checkParam(viewArr, "views");
        for (View view : viewArr) {
            if (view != null) {
                this.disposables.add(AnimationHelper.alpha(view, j, f));
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
