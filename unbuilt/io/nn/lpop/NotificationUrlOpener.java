/*
 * Works out from an FCM payload whether a notification carries a launch URL, and turns it into a
 * Uri. getLaunchUri returns null unless the first context check passes and the second one fails.
 * In that case it parses the payload's custom JSON and reads key u from it. shouldProcess is true
 * only when the first check passes and no launch Uri results. Both methods can throw JSONException
 * while parsing the payload.
 */
package io.nn.lpop;

import android.content.Context;
import android.net.Uri;

import com.onesignal.u1825u1821u1827;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationUrlOpener {
    public final Context context;
    public final JSONObject fcmPayload;

    public final @MaybeNull Uri getLaunchUri() throws JSONException {
        if (!u1825u1821u1827.ᠠᠴᠯ.ᠠᠴᠯ(this.context)) {
            return null;
        } else if (u1825u1821u1827.ᠠᠴᠯ.ᠳ᠑ᠦ(this.context)) {
            return null;
        } else {

            // If custom is missing, optString gives an empty string, and new JSONObject then
            // throws JSONException, just as it does for any text that is not a JSON object.
            JSONObject custom = new JSONObject(fcmPayload.optString("custom"));
            if (custom.has("u")) {
                CharSequence url = custom.optString("u");
                // An empty u counts as no URL and falls through to return null.
                if (!ArgChecks.isEqual(url, "")) {
                    ArgChecks.checkNotNullExpressionValue(url, "url");
                    // Strip leading and trailing whitespace and control characters.
                    int end = url.length() - 1;
                    int start = 0;
                    boolean startFound = false;
                    while (start <= end) {
                        // Any char with code 32 or less counts as blank, which covers space and
                        // all control characters. Until the first non-blank char is found, the
                        // start is tested; after that, the end is tested.
                        boolean blank = ArgChecks.compare(url.charAt(!startFound ? start : end), 32) <= 0;
                        if (!startFound) {
                            if (!blank) {
                                startFound = true;
                            } else {
                                start++;
                            }
                        } else {
                            if (!blank) {
                                break;
                            }
                            end--;
                        }
                    }
                    // Example: for "  a\n", start moves to 2, then end drops from 3 to 2, and "a"
                    // is parsed. A URL made only of blanks ends with start past end and parses an
                    // empty string.
                    return Uri.parse(url.subSequence(start, end + 1).toString());
                }
            }

            return null;
        }
    }

    public NotificationUrlOpener(@NotNull Context context, @NotNull JSONObject fcmPayload) {

        ArgChecks.checkNotNull(context, "context");
        ArgChecks.checkNotNull(fcmPayload, "fcmPayload");
        this.context = context;
        this.fcmPayload = fcmPayload;
    }

    public final boolean shouldProcess() throws JSONException {
        // Because getLaunchUri runs the same first check again, this is true only when that check
        // passes and no URL is found.
        return u1825u1821u1827.ᠠᠴᠯ.ᠠᠴᠯ(this.context) && getLaunchUri() == null;
    }

}
