/*
 * Carries ad view settings across a Parcel: a manual-impressions flag and two optional binders,
 * stored as fields 1 to 3 inside a header-framed block. The annotated constructor takes the three
 * values by the same ids and turns the second binder into an AppEventListener. writeToParcel
 * reverses this by writing the listener back as its binder. The nested Builder only records an app
 * event callback.
 */
package io.nn.lpop;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzbmr;
import com.google.android.gms.internal.ads.zzbms;

@Deprecated
@ParcelAnnotations.CreatorAnnotation(creator = "PublisherAdViewOptionsCreator")
public final class AdViewOptions extends BaseParcelable {
    @NonNull
    public static final Parcelable.Creator<AdViewOptions> CREATOR = new AdViewOptionsCreator();
    @ParcelAnnotations.FieldAnnotation(getter = "getManualImpressionsEnabled", id = 1)
    public final boolean manualImpressionsEnabled;
    @ParcelAnnotations.FieldAnnotation(getter = "getAppEventListenerBinder", id = 2, type = "android.os.IBinder")
    @Nullable
    public final AppEventListener appEventListenerBinder;
    @ParcelAnnotations.FieldAnnotation(getter = "getDelayedBannerAdListenerBinder", id = 3)
    public final @Nullable IBinder delayedBannerAdListenerBinder;

    /**
     * Holds only the app event callback; setAppEventListener returns the same builder so calls can
     * be chained.
     */
    @Deprecated
    public static final class Builder {
        @Nullable
        public AppEventCallback appEventListener;

        @KeepForSdk
        @NonNull
        public Builder setAppEventListener(@NonNull AppEventCallback appEventCallback) {
            this.appEventListener = appEventCallback;
            return this;
        }
    }

    @ParcelAnnotations.ConstructorAnnotation
    public AdViewOptions(@ParcelAnnotations.ParamAnnotation(id = 1) boolean manualImpressionsEnabled, @ParcelAnnotations.ParamAnnotation(id = 2) @Nullable IBinder appEventListenerBinder, @ParcelAnnotations.ParamAnnotation(id = 3) @Nullable IBinder delayedBannerAdListenerBinder) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
        // Null stays null; any other binder is wrapped through AppEventListenerStub.asInterface,
        // so the field keeps the listener form rather than the raw binder.
        this.appEventListenerBinder = appEventListenerBinder != null ? AppEventListenerStub.asInterface(appEventListenerBinder) : null;
        this.delayedBannerAdListenerBinder = delayedBannerAdListenerBinder;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        // beginHeader returns the offset that finishHeader needs to close the block, so every
        // field write must sit between these two calls.
        int headerOffset = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 1, this.manualImpressionsEnabled);
        // The listener is unwrapped with asBinder and written as a binder under id 2, matching the
        // constructor parameter with the same id.
        ParcelWriter.writeBinder(parcel, 2, this.appEventListenerBinder == null ? null : this.appEventListenerBinder.asBinder(), false);
        ParcelWriter.writeBinder(parcel, 3, this.delayedBannerAdListenerBinder, false);
        ParcelWriter.finishHeader(parcel, headerOffset);
    }

    public final boolean getManualImpressionsEnabled() {
        return this.manualImpressionsEnabled;
    }

    @Nullable
    public final AppEventListener getAppEventListenerBinder() {
        return this.appEventListenerBinder;
    }

    /**
     * The raw binder is kept as given and passed through zzbmr.zzc on each call; null is returned
     * when no binder was supplied.
     */
    @Nullable
    public final zzbms getDelayedBannerAdListenerBinder() {
        return this.delayedBannerAdListenerBinder == null ? null : zzbmr.zzc(this.delayedBannerAdListenerBinder);
    }
}
