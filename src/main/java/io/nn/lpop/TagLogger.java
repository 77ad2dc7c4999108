package io.nn.lpop;

import android.util.Log;
import androidx.annotation.Nullable;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.errorprone.annotations.FormatMethod;
import com.google.errorprone.annotations.FormatString;
import org.jetbrains.annotations.NotNull;

/**
 * Logs messages with a predefined tag.
 */
@KeepForSdk
public final class TagLogger {

    /**
     * Always the tag passed to the constructor, at most 23 characters; isLoggable checks against
     * it, not against the per-call tag arguments.
     */
    public final String tag;

    /**
     * Null whenever the constructor got null or an empty string, so the methods that prepend it
     * only need a null check.
     */
    @Nullable
    public final String prefix;

    /**
     * Constructs an instance of {@link io.nn.lpop.TagLogger} for a component.
     *
     * @param tagName the tag associated with the component the log belongs to.
     */
    @KeepForSdk
    public TagLogger(@NotNull String tagName) {
        // An empty or null prefix leaves messages unchanged.
        this(tagName, null);
    }

    /**
     * Logs a message at {@link Log#DEBUG} level.
     *
     * @param tag     used to identify the source of a log message.
     * @param message the message to log.
     */
    @KeepForSdk
    public void debug(@NotNull String tag, @NotNull String message) {
        // The level is checked against this logger's tag, while the message is written under the
        // caller's tag, which may differ.
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, prefixed(message));
        }
    }

    /**
     * Logs a message at {@link Log#DEBUG} level.
     *
     * @param tag       used to identify the source of a log message.
     * @param message   the message to log.
     * @param throwable an exception to log.
     */
    @KeepForSdk
    public void debug(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, prefixed(message), throwable);
        }
    }

    /**
     * Logs a message at {@link Log#VERBOSE} level.
     *
     * @param tag     used to identify the source of a log message.
     * @param message the message to log.
     */
    @KeepForSdk
    public void verbose(@NotNull String tag, @NotNull String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, prefixed(message));
        }
    }

    /**
     * Logs a message at {@link Log#VERBOSE} level.
     *
     * @param tag       used to identify the source of a log message.
     * @param message   the message to log.
     * @param throwable an exception to log.
     */
    @KeepForSdk
    public void verbose(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, prefixed(message), throwable);
        }
    }

    /**
     * Logs an {@link Log#INFO} message.
     *
     * @param tag     used to identify the source of a log message.
     * @param message the message to log.
     */
    @KeepForSdk
    public void info(@NotNull String tag, @NotNull String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, prefixed(message));
        }
    }

    /**
     * Logs a message at {@link Log#INFO} level.
     *
     * @param tag       used to identify the source of a log message.
     * @param message   the message to log.
     * @param throwable an exception to log
     */
    @KeepForSdk
    public void info(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, prefixed(message), throwable);
        }
    }

    /**
     * Logs a formatted message at {@link Log#WARN} level.
     * <p>The message is logged under this logger's own tag; the tag argument is not used.
     *
     * @param tag           used to identify the source of a log message.
     * @param formatMessage the message format.
     * @param args          the message format contents.
     */
    @KeepForSdk
    @FormatMethod
    public void warnFormat(
            @NotNull String tag, @FormatString @NotNull String formatMessage, @NotNull Object... args) {
        if (isLoggable(Log.WARN)) {
            // Unlike the other methods, this writes under this.tag and ignores the tag argument.
            Log.w(this.tag, formatMessage(formatMessage, args));
        }
    }

    /**
     * Logs a message at {@link Log#WARN} level.
     *
     * @param tag     used to identify the source of a log message.
     * @param message the message to log.
     */
    @KeepForSdk
    public void warn(@NotNull String tag, @NotNull String message) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, prefixed(message));
        }
    }

    /**
     * Logs a message at {@link Log#WARN} level.
     *
     * @param tag       used to identify the source of a log message.
     * @param message   the message to log.
     * @param throwable an exception to log.
     */
    @KeepForSdk
    public void warn(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, prefixed(message), throwable);
        }
    }

    /**
     * Logs a message at {@link Log#ERROR} level.
     *
     * @param tag     used to identify the source of a log message.
     * @param message the message to log.
     */
    @KeepForSdk
    public void error(@NotNull String tag, @NotNull String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, prefixed(message));
        }
    }

    /**
     * Logs a formatted message at {@link Log#ERROR} level.
     *
     * @param tag            used to identify the source of a log message.
     * @param messageFormat  the message format.
     * @param messageContent the message format contents.
     */
    @KeepForSdk
    @FormatMethod
    public void errorFormat(
            @NotNull String tag, @FormatString @NotNull String messageFormat, @NotNull Object... messageContent) {
        if (isLoggable(Log.ERROR)) {
            // Here the caller's tag is used, unlike warnFormat.
            Log.e(tag, formatMessage(messageFormat, messageContent));
        }
    }

    /**
     * Logs a message at {@link Log#ERROR} level.
     *
     * @param tag       used to identify the source of a log message.
     * @param message   the message to log.
     * @param throwable an exception to log.
     */
    @KeepForSdk
    public void error(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, prefixed(message), throwable);
        }
    }

    /**
     * Logs a message at {@link Log#ERROR} level and as a failure that should never happen,
     * if {@link Log#ASSERT} level is loggable.
     *
     * @param tag       used to identify the source of a log message.
     * @param message   the message to log.
     * @param throwable an exception to log.
     */
    @KeepForSdk
    public void fatal(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {
        // Gated on ASSERT, the highest level, yet the message is written twice: once as an error
        // and once through Log.wtf.
        if (isLoggable(Log.ASSERT)) {
            Log.e(tag, prefixed(message), throwable);
            // Log.wtf may end the process, depending on system settings, so the Log.e call comes
            // first to make sure the error is recorded.
            Log.wtf(tag, prefixed(message), throwable);
        }
    }

    /**
     * Constructs an instance of {@link TagLogger} for a component.
     *
     * @param tagName the tag associated with the component the log belongs to.
     * @param prefix  optional string to prefix to every message logged.
     */
    @KeepForSdk
    public TagLogger(@NotNull String tagName, @Nullable String prefix) {
        // Checked before the length test so that a null tag gets this message rather than a
        // NullPointerException from length().
        Preconditions.checkNotNull(tagName, "log tag cannot be null");
        // Android's Log.isLoggable has historically rejected tags longer than 23 characters, so an
        // over-long tag fails here, at construction, instead of on every log call.
        Preconditions.checkArgument(
                tagName.length() <= 23,
                "tag \"%s\" is longer than the %d character maximum",
                tagName,
                23);
        tag = tagName;
        // An empty prefix is stored as null, so a blank prefix adds nothing to messages.
        if (prefix != null && prefix.length() > 0) {
            this.prefix = prefix;
        } else {
            this.prefix = null;
        }
    }

    /**
     * Returns whether or not this component's tag is loggable at the given level.
     *
     * @param logLevel one of the {@link Log} levels.
     */
    @KeepForSdk
    public boolean isLoggable(int logLevel) {
        // Depends only on the stored tag and the system log settings; the tag passed to each log
        // method plays no part.
        return Log.isLoggable(tag, logLevel);
    }

    /** Always returns false. */
    @KeepForSdk
    public boolean isDisabled() {
        // Fixed at false; nothing in this class ever disables logging.
        return false;
    }

    /** Does nothing. */
    @KeepForSdk
    public void discard(@NotNull String tag, @NotNull String message, @NotNull Throwable throwable) {}

    /** Does nothing. */
    @KeepForSdk
    public void discard(@NotNull String tag, @NotNull String message) {}

    /**
     * The arguments are formatted first and the prefix is added after, so a '%' in the prefix is
     * never read as a format specifier. For example, with prefix "[A] ", format "n=%d" and
     * argument 3, the result is "[A] n=3".
     */
    @FormatMethod
    public final String formatMessage(String messageFormat, Object... messageContents) {
        // Throws IllegalFormatException when the format does not match the arguments; the log
        // methods do not catch it.
        String formattedMessage = String.format(messageFormat, messageContents);
        return prefix == null ? formattedMessage : prefix.concat(formattedMessage);
    }

    /**
     * Does plain concatenation without a separator, so any spacing has to be part of the prefix
     * itself.
     */
    public final String prefixed(String originalMessage) {
        return prefix == null ? originalMessage : prefix.concat(originalMessage);
    }
}
