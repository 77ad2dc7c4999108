/*
 * Immutable Parcelable set of interstitial ad options: several flags, volume, orientation and an
 * optional ad unit id. writeToParcel writes each field under a numeric id between a header call
 * and a finish call. The annotated constructor declares the same ids for its parameters, so the
 * ids on fields, parameters and writes have to stay matched. Id 1 is reserved and never written.
 */
package io.nn.lpop;

import android.os.Parcel;
import android.os.Parcelable;

@ParcelAnnotations.CreatorAnnotation(
        creator = "InterstitialAdParameterParcelCreator"
)
@ParcelAnnotations.ReservedAnnotation(1)
public final class InterstitialAdParameter extends BaseParcelable {
    /**
     * Android finds this static CREATOR field by name when it rebuilds an instance from a Parcel.
     */
    public static final Parcelable.Creator<InterstitialAdParameter> CREATOR = new InterstitialAdParameterCreator();
    @ParcelAnnotations.FieldAnnotation(
            id = 2
    )
    public final boolean backgroundEnabled;
    @ParcelAnnotations.FieldAnnotation(
            id = 3
    )
    public final boolean overrideImpressionRecording;
    /**
     * This is the only reference-typed field, and the shorter constructor always sets it to null.
     */
    @ParcelAnnotations.FieldAnnotation(
            id = 4
    )
    public final String adUnitId;
    @ParcelAnnotations.FieldAnnotation(
            id = 5
    )
    public final boolean muted;
    /**
     * No range check is made; whatever volume the caller passes is stored and written as it is.
     */
    @ParcelAnnotations.FieldAnnotation(
            id = 6
    )
    public final float volume;
    /**
     * Stored as a plain int with no check on its value.
     */
    @ParcelAnnotations.FieldAnnotation(
            id = 7
    )
    public final int orientation;
    @ParcelAnnotations.FieldAnnotation(
            id = 8
    )
    public final boolean immersive;
    @ParcelAnnotations.FieldAnnotation(
            id = 9
    )
    public final boolean exitOnClick;
    @ParcelAnnotations.FieldAnnotation(
            id = 10
    )
    public final boolean preload;

    /**
     * This constructor always passes a null adUnitId.
     */
    public InterstitialAdParameter(boolean backgroundEnabled,
                                   boolean overrideImpressionRecording,
                                   boolean muted,
                                   float volume,
                                   int orientation,
                                   boolean immersive,
                                   boolean exitOnClick,
                                   boolean preload) {
        // Delegates with adUnitId fixed to null, so all assignments happen in the single annotated
        // constructor.
        this(backgroundEnabled, overrideImpressionRecording,
                null , muted, volume, orientation,  immersive,  exitOnClick,  preload);
    }

    /**
     * Each ParamAnnotation id is the same as the FieldAnnotation id and the write id of that
     * value; changing one without the others would pair values with the wrong fields.
     */
    @ParcelAnnotations.ConstructorAnnotation
    public InterstitialAdParameter(
            @ParcelAnnotations.ParamAnnotation(id = 2) boolean backgroundEnabled,
            @ParcelAnnotations.ParamAnnotation(id = 3) boolean overrideImpressionRecording,
            @ParcelAnnotations.ParamAnnotation(id = 4) String adUnitId,
            @ParcelAnnotations.ParamAnnotation(id = 5) boolean muted,
            @ParcelAnnotations.ParamAnnotation(id = 6) float volume,
            @ParcelAnnotations.ParamAnnotation(id = 7) int orientation,
            @ParcelAnnotations.ParamAnnotation(id = 8) boolean immersive,
            @ParcelAnnotations.ParamAnnotation(id = 9) boolean exitOnClick,
            @ParcelAnnotations.ParamAnnotation(id = 10) boolean preload) {
        this.backgroundEnabled = backgroundEnabled;
        this.overrideImpressionRecording = overrideImpressionRecording;
        this.adUnitId = adUnitId;
        this.muted = muted;
        this.volume = volume;
        this.orientation = orientation;
        this.immersive = immersive;
        this.exitOnClick = exitOnClick;
        this.preload = preload;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // begin is handed back to finishObjectHeader, so every field write has to come between
        // these two calls.
        int begin = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 2, this.backgroundEnabled);
        ParcelWriter.writeBoolean(parcel, 3, this.overrideImpressionRecording);
        ParcelWriter.writeString(parcel, 4, this.adUnitId , false);
        ParcelWriter.writeBoolean(parcel, 5, this.muted);
        ParcelWriter.writeFloat(parcel, 6, this.volume);
        ParcelWriter.writeInt(parcel, 7, this.orientation);
        ParcelWriter.writeBoolean(parcel, 8, this.immersive);
        ParcelWriter.writeBoolean(parcel, 9, this.exitOnClick);
        ParcelWriter.writeBoolean(parcel, 10, this.preload);
        ParcelWriter.finishObjectHeader(parcel, begin);
    }
}
