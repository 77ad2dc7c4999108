package io.nn.lpop;

import android.accounts.Account;
import android.content.Context;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Account, scopes and caller details for a client connection.
 */
@KeepForSdk
@ExposedField
public final class ClientSettings {

  @Nullable
  public final Account account;
  public final Set scopes;
  public final Set allScopes;
  public final Map apiOptions;
  @Nullable
  public final View view;
  public final int clientVersion;
  public final String packageName;
  public final String className;
  public final Policy policy;
  public Integer sessionId;

  @KeepForSdk
  public ClientSettings(@NonNull Account account,

      @NonNull Set<Scope> scopes, @NonNull Map<Api<?>, ApiOptions> apiOptions, int clientVersion,
      @Nullable View view, @NonNull String packageName, @NonNull String className, @Nullable Policy policy) {
    this(account, scopes, apiOptions, clientVersion, view, packageName, className,
        policy, false);
  }

  @KeepForSdk
  @NonNull
  public Set<Scope> getScopesForApi(@NonNull Api<?> api) {
    // An API missing from the map and one whose options have no scopes both fall back to the
    // shared base set.
    ApiOptions apiOptions = (ApiOptions) this.apiOptions.get(api);
    if (apiOptions == null || apiOptions.scopes.isEmpty()) {
      return this.scopes;
    }
    // Store the union of Scopes. Do not modify the stored scopes.
    Set combinedScopes = new HashSet(this.scopes);
    combinedScopes.addAll(apiOptions.scopes);
    return combinedScopes;
  }

  public ClientSettings(@Nullable Account account,
      @NonNull Set scopes, @NonNull Map apiMap, int clientVersion,
      @Nullable View view, @NonNull String packageName, @NonNull String className,
      @Nullable Policy policy, boolean b) {
    this.account = account;
    // A null scope set becomes an empty set; otherwise it is wrapped read-only, so scopes is never
    // null and never modifiable through this object.
    this.scopes = scopes == null ? Collections.emptySet()
        : Collections.unmodifiableSet(scopes);
    // The map is stored without a copy, so later changes by the caller show through getApiOptions
    // and getScopesForApi, though allScopes is fixed here.
    this.apiOptions = apiMap == null ? Collections.emptyMap() : apiMap;
    this.view = view;
    this.clientVersion = clientVersion;
    this.packageName = packageName;
    this.className = className;
    // A null policy falls back to Policy.DEFAULT, so getPolicy never returns null.
    this.policy = policy == null ? Policy.DEFAULT : policy;
    // invariant: scopes is a set that's immutable
    Set set = new HashSet(this.scopes);
    // add the scopes of every ApiOptions; allScopes is immutable as well
    for (Iterator iterator = this.apiOptions.values().iterator(); iterator
        .hasNext();) {
      ApiOptions apioptions1 = (ApiOptions) iterator
          .next();
      set.addAll(apioptions1.scopes);
    }
    allScopes = Collections.unmodifiableSet(set);
  }

  /**
   * Create one with all default values.
   */
  @KeepForSdk
  @NonNull
  public static ClientSettings createDefault(@NonNull Context context) {
    return new GoogleApiClient.Builder(context).buildClientSettings();
  }

  /**
   * Builder for {@link ClientSettings}.
   */
  @KeepForSdk
  public static final class Builder {
    @Nullable
    public Account account;
    public ScopeSet scopes;
    public String packageName;
    public String className;
    public Policy policy = Policy.DEFAULT;

    /**
     * Adds scopes.
     */
    @NonNull
    @ChainingSetter
    public final Builder addScopes(@NonNull Collection scopes) {
      // The set is created lazily, so build() passes null when addScopes was never called and the
      // constructor turns that into an empty set.
      if (this.scopes == null) {
        this.scopes = new ScopeSet<>();
      }
      this.scopes.addAll(scopes);
      return this;
    }

    /**
     * Builds a new instance of {@link ClientSettings} with the specified values.
     */
    @NonNull
    @KeepForSdk
    public ClientSettings build() {
      // No API options, client version 0 and no view; the null map becomes an empty map.
      return new ClientSettings(account, scopes, null, 0, null, packageName,
          className, policy, false);
    }

    /**
     * Sets the account to be set on the resulting {@link ClientSettings}. Optional.
     */
    @NonNull
    @ChainingSetter
    public final Builder setAccount(@Nullable Account account) {
      this.account = account;
      return this;
    }

    /**
     * Sets the class name for the resulting {@link ClientSettings}.
     */
    @NonNull
    @ChainingSetter
    public final Builder setClassName(@NonNull String className) {
      this.className = className;
      return this;
    }

    /**
     * Sets the package name for the resulting {@link ClientSettings}.
     */
    @NonNull
    @KeepForSdk
    @ChainingSetter
    public Builder setPackageName(@NonNull String packageName) {
      this.packageName = packageName;
      return this;
    }
  }

  /**
   * Returns the client version.
   */
  @KeepForSdk
  public int getClientVersion() {
    return clientVersion;
  }

  /**
   * Returns the account, or a placeholder default account when none is set.
   */
  @KeepForSdk
  @NonNull
  public Account getAccountOrDefault() {
    if (this.account != null) {
      return this.account;
    }
    // A new placeholder Account is built on each call when no account is set.
    return new Account("<<default account>>", "com.google");
  }

  @NonNull
  public final Map getApiOptions() {
    return this.apiOptions;
  }

  /**
   * Returns the account name, or null when no account is set.
   */
  @Deprecated
  @KeepForSdk
  @io.nn.lpop.Nullable
  public String getAccountName() {
    if (account != null) {
      return account.name;
    }
    return null;
  }

  @io.nn.lpop.Nullable
  public final String getClassName() {
    return className;
  }

  /**
   * Returns the requested scopes together with the scopes of all API options.
   */
  @KeepForSdk
  @NonNull
  public Set<Scope> getAllScopes() {
    return allScopes;
  }

  /**
   * Sets the session id.
   */
  public final void setSessionId(@NonNull Integer sessionId) {
    // The only mutable field; it stays null until this is called.
    this.sessionId = sessionId;
  }

  /**
   * Gets the app's {@link Account} or null if none registered.
   */
  @KeepForSdk
  @io.nn.lpop.Nullable
  public Account getAccount() {
    return account;
  }

  @NonNull
  public final Policy getPolicy() {
    return policy;
  }

  /**
   * Gets the session id, or null if none was set.
   */
  @io.nn.lpop.Nullable
  public final Integer getSessionId() {
    return sessionId;
  }

  /**
   * Gets the view associated with the client. It's null if not provided.
   */
  @KeepForSdk
  @io.nn.lpop.Nullable
  public View getView() {
    return view;
  }

  /**
   * Gets the package name of the caller.
   */
  @KeepForSdk
  @NonNull
  public String getPackageName() {
    return packageName;
  }

  /**
   * Gets the user-requested scopes for this connection.
   */
  @KeepForSdk
  @NonNull
  public Set<Scope> getScopes() {
    return scopes;
  }
}
