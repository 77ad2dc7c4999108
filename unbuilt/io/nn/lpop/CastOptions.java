package io.nn.lpop;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.internal.cast.zzeq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parcelable options for a cast session, usually created with {@link Builder}.
 */
@SafeParcelable.ClassAnnotation(creator = "CastOptionsCreator")
@SafeParcelable.VersionAnnotation(1)
public class CastOptions extends BaseParcelable {
  @NonNull
  public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

  @SafeParcelable.ConstructorAnnotation
  public CastOptions(
      @SafeParcelable.ParamAnnotation(id = 2) String receiverApplicationId,
      @SafeParcelable.ParamAnnotation(id = 3) List supportedNamespaces,
      @SafeParcelable.ParamAnnotation(id = 4) boolean stopReceiverApplicationWhenEndingSession,
      @SafeParcelable.ParamAnnotation(id = 5) LaunchOptions launchOptions,
      @SafeParcelable.ParamAnnotation(id = 6) boolean resumeSavedSession,
      @SafeParcelable.ParamAnnotation(id = 7) @Nullable CastMediaOptions castMediaOptions,
      @SafeParcelable.ParamAnnotation(id = 8) boolean enableReconnectionService,
      @SafeParcelable.ParamAnnotation(id = 9) double volumeDeltaBeforeIceCreamSandwich,
      @SafeParcelable.ParamAnnotation(id = 10) boolean enableIpv6Support,
      @SafeParcelable.ParamAnnotation(id = 11) boolean outputSwitcherEnabled,
      @SafeParcelable.ParamAnnotation(id = 12) boolean remoteToLocalEnabled,
      @SafeParcelable.ParamAnnotation(id = 13) List routeDiscoveryReceiverApplicationIds,
      @SafeParcelable.ParamAnnotation(id = 14) boolean sessionTransferEnabled,
      @SafeParcelable.ParamAnnotation(id = 15) int persistCastButtonEnabled,
      @SafeParcelable.ParamAnnotation(id = 16) boolean resumeSessionAfterTransferEnabled) {
    // A null or empty id is stored as "", so getReceiverApplicationId never returns null after
    // construction.
    this.receiverApplicationId =
        TextUtils.isEmpty(receiverApplicationId) ? "" : receiverApplicationId;
    // A null namespace list counts as empty; the copy below is then an empty list, never null.
    int size;
    if (supportedNamespaces == null) {
      size = 0;
    } else {
      size = supportedNamespaces.size();
    }
    // Own copy of the namespaces, so later changes to the caller's list do not leak in.
    this.supportedNamespaces = new ArrayList<>(size);
    // addAll is skipped for size 0, which also keeps a null list from being dereferenced.
    if (size > 0) {
      this.supportedNamespaces.addAll(supportedNamespaces);
    }
    this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
    // A null LaunchOptions is replaced by a fresh default, so getLaunchOptions holds to its
    // @NonNull contract.
    this.launchOptions = launchOptions == null ? new LaunchOptions() : launchOptions;
    this.resumeSavedSession = resumeSavedSession;
    this.castMediaOptions = castMediaOptions;
    this.enableReconnectionService = enableReconnectionService;
    this.volumeDeltaBeforeIceCreamSandwich = volumeDeltaBeforeIceCreamSandwich;
    this.enableIpv6Support = enableIpv6Support;
    this.outputSwitcherEnabled = outputSwitcherEnabled;
    this.remoteToLocalEnabled = remoteToLocalEnabled;
    // Stored as given, not copied or null-checked; a null list here makes the getter and
    // writeToParcel throw when they wrap it.
    this.routeDiscoveryReceiverApplicationIds = routeDiscoveryReceiverApplicationIds;
    this.sessionTransferEnabled = sessionTransferEnabled;
    this.persistCastButtonEnabled = persistCastButtonEnabled;
    this.resumeSessionAfterTransferEnabled = resumeSessionAfterTransferEnabled;
  }

  /**
   * Sets the receiver application id.
   */
  public final void setReceiverApplicationId(@NonNull String receiverApplicationId) {
    // Unlike the constructor, this setter does not turn null into "", so a null set here reaches
    // the @NonNull getter and the parcel.
    this.receiverApplicationId = receiverApplicationId;
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int flags) {
    // Each value is written under the same id as its ParamAnnotation; changing an id here without
    // the constructor breaks reading back old or new parcels.
    int i = BaseRendererModule.beginObjectHeader(out);
    BaseRendererModule.writeString(out, 2, getReceiverApplicationId(), false);
    BaseRendererModule.writeStringList(out, 3, getSupportedNamespaces(), false);
    BaseRendererModule.writeBoolean(out, 4, getStopReceiverApplicationWhenEndingSession());
    BaseRendererModule.writeParcelable(out, 5, getLaunchOptions(), flags, false);
    BaseRendererModule.writeBoolean(out, 6, getResumeSavedSession());
    BaseRendererModule.writeParcelable(out, 7, getCastMediaOptions(), flags, false);
    BaseRendererModule.writeBoolean(out, 8, getEnableReconnectionService());
    BaseRendererModule.writeDouble(out, 9, getVolumeDeltaBeforeIceCreamSandwich());
    // Ids 10 to 16 write the fields directly rather than through getters; the values are the same.
    BaseRendererModule.writeBoolean(out, 10, enableIpv6Support);
    BaseRendererModule.writeBoolean(out, 11, outputSwitcherEnabled);
    BaseRendererModule.writeBoolean(out, 12, remoteToLocalEnabled);
    BaseRendererModule.writeStringList(
        out, 13, Collections.unmodifiableList(routeDiscoveryReceiverApplicationIds), false);
    BaseRendererModule.writeBoolean(out, 14, sessionTransferEnabled);
    // Written as the raw int, while isPersistCastButtonEnabled treats only 1 as true; 2 or -1 read
    // back as false.
    BaseRendererModule.writeInt(out, 15, persistCastButtonEnabled);
    BaseRendererModule.writeBoolean(out, 16, resumeSessionAfterTransferEnabled);
    BaseRendererModule.finishObjectHeader(out, i);
  }

  /**
   * Flag to indicate whether output switching is enabled.
   */
  public final boolean isOutputSwitcherEnabled() {
    return outputSwitcherEnabled;
  }

  /**
   * Returns whether the cast button should stay persistent and visible.
   */
  @ShowFirstParty
  public final boolean isPersistCastButtonEnabled() {
    // Only exactly 1 counts as enabled; every other stored value, including 0 from the Builder,
    // gives false.
    return persistCastButtonEnabled == 1;
  }

  /**
   * Flag to indicate whether remote to local is enabled.
   */
  public final boolean isRemoteToLocalEnabled() {
    return remoteToLocalEnabled;
  }

  /**
   * Flag to indicate whether the resume session after transfer is enabled.
   */
  public final boolean isResumeSessionAfterTransferEnabled() {
    return resumeSessionAfterTransferEnabled;
  }

  /**
   * Returns options for controlling media launch.
   */
  @NonNull
  public LaunchOptions getLaunchOptions() {
    return this.launchOptions;
  }

  @SafeParcelable.FieldAnnotation(getter = "getReceiverApplicationId", id = 2)
  public String receiverApplicationId;

  /**
   * Sets the launch options.
   */
  public final void setLaunchOptions(@NonNull LaunchOptions launchOptions) {
    // No null check here, so this can break the non-null value the constructor guarantees.
    this.launchOptions = launchOptions;
  }

  @SafeParcelable.FieldAnnotation(getter = "getLaunchOptions", id = 5)
  public LaunchOptions launchOptions;

  /**
   * Returns the cast media options; may be null.
   */
  @Nullable
  public CastMediaOptions getCastMediaOptions() {
    return castMediaOptions;
  }

  @SafeParcelable.FieldAnnotation(getter = "getCastMediaOptions", id = 7)
  @Nullable
  public final CastMediaOptions castMediaOptions;

  /**
   * Returns the list of namespaces supported by the application.
   */
  @NonNull
  public List<String> getSupportedNamespaces() {
    // Read-only view over the copy made in the constructor, so callers cannot change the stored
    // namespaces.
    return Collections.unmodifiableList(supportedNamespaces);
  }

  @SafeParcelable.FieldAnnotation(getter = "getSupportedNamespaces", id = 3)
  public final List supportedNamespaces;

  @SafeParcelable.FieldAnnotation(getter = "isSessionTransferEnabled", id = 14)
  public final boolean sessionTransferEnabled;

  @Deprecated
  public double getVolumeDeltaBeforeIceCreamSandwich() {
    return volumeDeltaBeforeIceCreamSandwich;
  }

  public boolean getResumeSavedSession() {
    return resumeSavedSession;
  }

  @SafeParcelable.FieldAnnotation(getter = "getRouteDiscoveryReceiverApplicationIds", id = 13)
  public final List routeDiscoveryReceiverApplicationIds;

  @SafeParcelable.FieldAnnotation(getter = "getOutputSwitcherEnabled", id = 11)
  public final boolean outputSwitcherEnabled;

  /**
   * Returns true if the end session should lead to the termination of the receiver
   * application; otherwise returns false.
   */
  public boolean getStopReceiverApplicationWhenEndingSession() {
    return stopReceiverApplicationWhenEndingSession;
  }

  @SafeParcelable.FieldAnnotation(getter = "getStopReceiverApplicationWhenEndingSession", id = 4)
  public final boolean stopReceiverApplicationWhenEndingSession;

  /**
   * Returns false if the Cast library should disable its built-in reconnection
   * service; otherwise returns true.
   */
  public boolean getEnableReconnectionService() {
    return enableReconnectionService;
  }

  @SafeParcelable.FieldAnnotation(getter = "getResumeSavedSession", id = 6)
  public final boolean resumeSavedSession;

  /** Returns the receiver application id. */
  @NonNull
  public String getReceiverApplicationId() {
    return receiverApplicationId;
  }

  @SafeParcelable.FieldAnnotation(getter = "getVolumeDeltaBeforeIceCreamSandwich", id = 9)
  public final double volumeDeltaBeforeIceCreamSandwich;

  @SafeParcelable.FieldAnnotation(getter = "getEnableIpv6Support", id = 10)
  public final boolean enableIpv6Support;

  @SafeParcelable.FieldAnnotation(getter = "getEnableReconnectionService", id = 8)
  public final boolean enableReconnectionService;

  @SafeParcelable.FieldAnnotation(getter = "isRemoteToLocalEnabled", id = 12)
  public final boolean remoteToLocalEnabled;

  @SafeParcelable.FieldAnnotation(getter = "getPersistCastButtonEnabled", id = 15)
  public final int persistCastButtonEnabled;

  @SafeParcelable.FieldAnnotation(getter = "isResumeSessionAfterTransferEnabled", id = 16)
  public final boolean resumeSessionAfterTransferEnabled;

  /**
   * Flag to indicate whether session transfer is enabled.
   */
  public final boolean isSessionTransferEnabled() {
    return sessionTransferEnabled;
  }

  /**
   * Returns the receiver application ids used for route discovery.
   */
  @ShowFirstParty
  @NonNull
  public final List getRouteDiscoveryReceiverApplicationIds() {
    // Read-only view only; the caller's original list passed to the constructor can still change
    // what this returns.
    return Collections.unmodifiableList(routeDiscoveryReceiverApplicationIds);
  }

  /**
   * A Builder class for {@link CastOptions}. By default, it has the following behavior:
   *
   * <ul>
   *   <li>supports no namespaces
   *   <li>uses default CastMediaOptions
   *   <li>enables the reconnection service
   *   <li>uses 0.05 as the volume delta
   *   <li>does not stop the receiver application upon ending the session
   *   <li>resumes the saved session
   *   <li>disables output switching and the resume session after transfer
   * </ul>
   */
  public static final class Builder {
    @Nullable
    public String receiverApplicationId;
    public List supportedNamespaces;
    public boolean stopReceiverApplicationWhenEndingSession;
    public LaunchOptions launchOptions;
    public boolean resumeSavedSession;
    @Nullable
    public zzeq castMediaOptions;
    public boolean enableReconnectionService;
    public double volumeDeltaBeforeIceCreamSandwich;
    public final List routeDiscoveryReceiverApplicationIds;
    public boolean enableIpv6Support;

    /**
     * The defaults here are the ones the class Javadoc lists; keep both in step.
     */
    public Builder() {
      this.supportedNamespaces = new ArrayList();
      this.stopReceiverApplicationWhenEndingSession = false;
      this.launchOptions = new LaunchOptions();
      this.resumeSavedSession = true;
      this.castMediaOptions = null;
      this.enableReconnectionService = true;
      // This is 0.05 as a float widened to double, so the default is slightly above 0.05 but still
      // inside the (0, 0.5] range that the setter enforces.
      this.volumeDeltaBeforeIceCreamSandwich = 0.05000000074505806D;
      this.enableIpv6Support = false;
      this.routeDiscoveryReceiverApplicationIds = new ArrayList();
    }

    /**
     * Builds the options, using default media options when none were set.
     */
    @NonNull
    public CastOptions build() {
      // When no media options were set, a default CastMediaOptions is built, so built options
      // never carry null media options.
      Object options = castMediaOptions != null
          ? castMediaOptions.zza()
          : new CastMediaOptions.Builder().build();

      // Arguments are positional; outputSwitcherEnabled and remoteToLocalEnabled are always passed
      // as false.
      return new CastOptions(
      /*receiverApplicationId=*/receiverApplicationId,
      /*supportedNamespaces=*/supportedNamespaces,
      /*stopReceiverApplicationWhenEndingSession=*/stopReceiverApplicationWhenEndingSession,
      /*launchOptions=*/launchOptions,
      /*resumeSavedSession=*/resumeSavedSession,
      /*castMediaOptions=*/(CastMediaOptions) options,
      /*enableReconnectionService=*/enableReconnectionService,
      /*volumeDeltaBeforeIceCreamSandwich=*/volumeDeltaBeforeIceCreamSandwich,
      /*enableIpv6Support=*/enableIpv6Support,
      /*outputSwitcherEnabled=*/false,
      /*remoteToLocalEnabled=*/false, routeDiscoveryReceiverApplicationIds,

      /*sessionTransferEnabled*/ true, /*persistCastButtonEnabled*/ 0,
      /*resumeSessionAfterTransferEnabled*/ false);
    }

    /**
     * Sets whether the built options enable IPv6 support.
     */
    @NonNull
    public Builder setEnableIpv6Support(boolean enableIpv6Support) {
      this.enableIpv6Support = enableIpv6Support;
      return this;
    }

    /**
     * Sets the flag to indicate whether resuming the saved session is desired.
     */
    @NonNull
    public Builder setResumeSavedSession(boolean resumeSavedSession) {
      this.resumeSavedSession = resumeSavedSession;
      return this;
    }

    /**
     * Sets the options for controlling the media launch.
     *
     * @param launchOptions A {@link LaunchOptions} for controlling the media launch.
     */
    @NonNull
    public Builder setLaunchOptions(@NonNull LaunchOptions launchOptions) {
      this.launchOptions = launchOptions;
      return this;
    }

    /**
     * Sets whether the Cast library should enable its built-in reconnection
     * service.
     */
    @NonNull
    public Builder setEnableReconnectionService(boolean enableReconnectionService) {
      this.enableReconnectionService = enableReconnectionService;
      return this;
    }

    /**
     * Sets the receiver application id.
     */
    @NonNull
    public Builder setReceiverApplicationId(@NonNull String receiverApplicationId) {
      this.receiverApplicationId = receiverApplicationId;
      return this;
    }

    /**
     * Sets the cast media options.
     */
    @NonNull
    public Builder setCastMediaOptions(@NonNull CastMediaOptions castMediaOptions) {
      // Kept wrapped in zzeq and unwrapped by zza() in build().
      this.castMediaOptions = zzeq.zzb(castMediaOptions);
      return this;
    }

    /**
     * Sets the volume delta. The value provided must be greater than 0 and less than
     * or equal to 0.5.
     * @throws IllegalArgumentException If volume configuration is not in the range 0 < volumeConfiguration <= 0.5
     */
    @Deprecated
    @NonNull
    public Builder setVolumeDeltaBeforeIceCreamSandwich(double volumeDeltaBeforeIceCreamSandwich) throws IllegalArgumentException {
      // The range excludes 0 and includes 0.5; for example 0.5 passes and 0.0 or 0.51 throw. NaN
      // fails both comparisons and is accepted.
      if (volumeDeltaBeforeIceCreamSandwich <= 0 || volumeDeltaBeforeIceCreamSandwich > 0.5) {
        throw new IllegalArgumentException("volumeDelta must be greater than 0 and less or equal to 0.5");
      }
      this.volumeDeltaBeforeIceCreamSandwich = volumeDeltaBeforeIceCreamSandwich;
      return this;
    }

    /**
     * Sets whether the Cast library should stop the receiver application when
     * ending a session.
     */
    @NonNull
    public Builder setStopReceiverApplicationWhenEndingSession(
        boolean stopReceiverApplicationWhenEndingSession) {
      this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
      return this;
    }

    /**
     * Sets the namespaces supported by this application.
     */
    @NonNull
    public Builder setSupportedNamespaces(@NonNull List<String> supportedNamespaces) {
      // The list is kept by reference until build(), which then copies it in the constructor.
      this.supportedNamespaces = supportedNamespaces;
      return this;
    }
  }
}
