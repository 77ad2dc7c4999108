package io.nn.lpop;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.mbms.ServiceInfo;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/** Compatibility helper for {@link ServiceInfo}. */
public final class MbmsServiceInfoCompat {

  /**
   * Returns the value that most closely matches the application locale. Returns {@code null} if
   * the service has no named content locales, if
   * {@link Build.VERSION#SDK_INT} is smaller than 28, or if there is no match.
   *
   * @param context To access the current locale.
   * @param serviceInfo From which to get the content name.
   * @return The most relevant content name or {@code null} if none is available.
   */
  public static @Nullable CharSequence getContentName(
      @NonNull Context context, @NonNull ServiceInfo serviceInfo) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Api28Impl.getContentName(context, serviceInfo);
    } else {
      return null;
    }
  }

  @RequiresApi(28)
  public static class Api28Impl {

    public static CharSequence getContentName(Context context, ServiceInfo serviceInfo) {
      // On API 28 and above, the locales come from the service itself.
      Set<Locale> locales = serviceInfo.getNamedContentLocales();
      if (locales.isEmpty()) {
        return null;
      }
      // The array is sized from the first call, and the loop then calls getNamedContentLocales a
      // second time to fill it.
      String[] languageTags = new String[locales.size()];
      int index = 0;
      for (Locale serviceLocale : serviceInfo.getNamedContentLocales()) {
        languageTags[index++] = serviceLocale.toLanguageTag();
      }
      Configuration configuration = context.getResources().getConfiguration();
      android.os.LocaleList locales2 = configuration.getLocales();
      // Returns the first app locale that matches one of the service tags, or null if none match.
      Locale optimalLocale = locales2.getFirstMatch(languageTags);
      if (optimalLocale != null) {
        return serviceInfo.getNameForLocale(optimalLocale);
      }
      return null;
    }
  }
}
