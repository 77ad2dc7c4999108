package io.nn.lpop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorvobex.pnet.tito;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLogger {
    public final Object lock = new Object();
    public String logDirName;
    public File logFile;
    public String tag;
    public String headerText;
    public String startupLine;
    public boolean debugMode = false;
    public boolean logToConsole = false;
    public boolean syncWrites = false;
    public static boolean writerReady;
    public FileWriter writer;
    public String logFormat;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ArrayList<String> pendingLines = new ArrayList<>();

    public boolean headerWritten;
    public volatile ArrayList<String> recentLines = new ArrayList<>();

    public static final String[] levelNames = {
            StringCodec.decode("", 34),
            StringCodec.decode("", 483),
            StringCodec.decode("", 83),
            StringCodec.decode("", -83),
            StringCodec.decode("", 3),
            StringCodec.decode("", -8),
            StringCodec.decode("", 3843),
            StringCodec.decode("", 5)
    };

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_CRITICAL = 1;
    public static final int LEVEL_WTF = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_INFO = 5;
    public static final int LEVEL_VERBOSE = 6;
    public static final int LEVEL_DEBUG = 7;

    public static final int LEVEL_MASK = 0x0F; // 15
    public static final int FLAG_0100 = 0x0100; // 256
    public static final int FLAG_MASK_HIGH = 0xFF00; // 65280


    public static final int BUFFER_1K = 1024; // 0x400
    public static final int BUFFER_8K = 8192; // 0x2000
    public static final int VALUE_512_B = 512; // 0x200
    public static final int BUFFER_4K = 4096; // 0x1000
    public static final int MASK_0202 = 514; // 0x0202
    public static final int VALUE_512_A = 512; // 0x200
    public static final int BUFFER_2K = 2048; // 0x800

    public AppLogger() {
        logFormat = StringCipher.decode(1421, "");
        headerWritten = false;
    }

    public void initialize(Context context, String logFolder, String recoveryPath, String startHeader, Runnable callback) {
        synchronized (lock) {
            boolean scanRecovery = debugMode || AndroidUtils.isBlank(tito.heistH);

            tag = logFolder;
            startupLine = startHeader;
            String footer = collectAppInfo(context);

            setLogDirFromText(footer + StringCipher.decode(103, ""));

            if (callback != null) {
                callback.run();
            }

            if (writerReady) {
                flushPending();
            }

            headerText = footer + StringCipher.decode(2109, "");

            if (recoveryPath == null) {
                return;
            }

            String recoveryFile = recoveryPath + StringCipher.decode(103, "");
            String status = recoveryFile;

            if (scanRecovery) {
                status = recoveryPath + StringCipher.decode(187, "");
            }

            headerText = status;
            AndroidUtils.printOut(headerText);

            status = footer + StringCipher.decode(120, "");

            scanLogFile(status, StringCipher.decode(209, ""), true);

            if (!scanRecovery) {
                return;
            }

            if (!AndroidUtils.hasContent(recoveryFile)) {
                return;
            }

            scanLogFile(recoveryFile, StringCipher.decode(4, ""), false);
        }
    }


    public final void flushPending() {
        synchronized (pendingLines) {
            if (!headerWritten) {
                headerWritten = true;
                enqueueWrite(startupLine);
            }
            if (pendingLines.size() >= 1) {
                for (String line : pendingLines) {
                    enqueueWrite(line);
                }
                pendingLines.clear();
            }
        }
    }


    public final void setLogDirFromText(String fileName) {
        try {

            logDirName = fileName;
            logFile = new File(buildFilePath());
        } catch (LoggingException e) {
        }
    }

    private int filterLine(String patternText, String sourceText, String line, String cacheKey, Object header) {
        try {
            if (!line.matches(patternText)) {
                return 0;
            }

            AndroidUtils.appendText(cacheKey, headerText + "" + line);

        } catch (LoggingException e) {
        }

        return 0;
    }


    private void appendToFile(String text) {
        synchronized (lock) {
            try {
                Writer fileWriter = getWriter();
                fileWriter.write(text);
                fileWriter.flush();
            } catch (IOException e) {
            }

            // Rotate once the log file reaches 2 MB
            boolean exceeded = logFile.length() >= BUFFER_2K * BUFFER_1K;

            if (exceeded) {
                releaseWriter();
                boolean backupExists = headerText != null && AndroidUtils.hasContent(headerText);

                if (backupExists) {
                    File sourceFile = logFile;
                    StringBuilder combined = new StringBuilder();
                    combined.append(formatLine(headerText, tag));

                    AndroidUtils.writeFile(sourceFile, combined.append(StringCodec.decode("", 735)).toString());
                } else {
                    AndroidUtils.deleteFile(logFile);
                }

                markWriterReady();
            }
        }
    }

    public int logFormatted(String format, int level, String message, Object... args) {
        try {

            String formatted = (args != null) ? String.format(Locale.ENGLISH, message, args) : message;
            return logLine(format, level, formatted);
        } catch (LoggingException e) {
        }

        return 0;
    }

    public int logLine(String logTag, int level, String message) {

        Log.e(logTag, message);

        if (!isLoggable(level)) {
            return -1;
        }
        String format = null;
        if (logToConsole || debugMode) {
            format = StringCodec.decode("", 91);

            Object[] params = {logTag, Thread.currentThread().getName()};
            logTag = String.format(format, params);

            logToLogcat(logTag, level, message);
        }
        format = AndroidUtils.getTimestamp() + " ";
        format = format + logTag;
        format = format + " ";
        format = format + levelName(level);
        format = format + StringCodec.decode("", 102);

        format = format + message;
        String logEntry = format;
        format = logEntry + "\n";

        writeOrQueue(format);
        synchronized (lock) {
            if (recentLines.size() >= 50) {
                recentLines.remove(0);
            }
            recentLines.add(logEntry.trim());
        }

        boolean throwFlag = (getFlagBits(level) & 0x200) != 0;
        if (throwFlag) {

            throw new RuntimeException(StringCodec.decode("", 143) + logTag + " " + message);
        }
        return -1;
    }


    public String getRecentLog() {
        synchronized (lock) {
            return TextUtils.join("\n", recentLines);
        }
    }

    public final String buildFilePath() {
        String path = null;
        try {

            path = buildFileName(tag);

        } catch (LoggingException e) {
        }
        return path;
    }

    public String buildFileName(String tag) {
        String fileName = null;
        try {

            fileName = formatLine(logDirName, tag);
        } catch (LoggingException e) {
        }
        return fileName;
    }

    public final String formatLine(String format, String value) {
        StringBuilder builder = new StringBuilder();

        builder.append(format).append("");
        String formatTemplate = logFormat;
        Object[] args = new Object[1];
        String shortHash = AndroidUtils.toHash(value);
        args[0] = shortHash.substring(0, 7);
        builder.append(String.format(formatTemplate, args));
        return builder.toString();
    }

    public void closeWriter(FileWriter writer, boolean debugMode) {
        if (writer != null) {
            try {
                if (debugMode) {
                    writer.flush();
                }

                writer.close();
            } catch (IOException ignored) {
            }
        }


    }

    public static boolean isDebugMode(AppLogger logger) {
        return logger.debugMode;
    }

    public static boolean isLogToConsole(AppLogger logToConsole) {
        return logToConsole.logToConsole;
    }

    public final void writeOrQueue(String line) {
        boolean canWriteDirectly = writerReady && startupLine != null;

        if (canWriteDirectly) {
            flushPending();
            enqueueWrite(line);
        } else {
            queueLine(line);
        }
    }

    public final void queueLine(String line) {
        synchronized (pendingLines) {
            pendingLines.add(line);
        }
    }

    public final void enqueueWrite(String text) {
        try {
            executor.submit(() -> appendToFile(text));
        } catch (LoggingException e) {
        }
    }

    public final FileWriter getWriter() {
        if (writer == null) {
            writer = openWriter(logFile);
        }

        return writer;
    }

    public void close() {
        releaseWriter();
    }

    public final void scanLogFile(String filePath, String filePath2, boolean removeAfterScan) {

        AndroidUtils.scanFile(filePath, (sourceTag, cacheKey, line, header) -> filterLine(filePath2, sourceTag, cacheKey, line, header), null);

        if (removeAfterScan) {
            AndroidUtils.removeFile(filePath);
        }
    }

    public final void releaseWriter() {
        writerReady = false;
        synchronized (lock) {
            closeWriter(writer, true);
        }
        writer = null;
    }

    public FileWriter openWriter(File output) {
        FileWriter fileWriter = null;

        try {

            fileWriter = debugMode ? (new FileWriter(output, true)) : (new LogWriters.FileLogWriter(output));

        } catch (IOException error) {
            String format = StringCipher.decode(53, "");
            Object[] params = {output.getName(), stackTraceOf(error)};

            logToLogcat(tag, 3, String.format(format, params));
        }
        return fileWriter;
    }

    public String getHeaderText() {
        return headerText;
    }

    public File getLogFile() {
        return logFile;
    }

    public static String stackTraceOf(Throwable value) {
        String trace = null;
        if (value == null) {
            return "";
        }

        try {

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            value.printStackTrace(printWriter);
            trace = stringWriter.toString();
        } catch (LoggingException e) {
        }
        return trace;
    }


    public static int levelIndex(String levelName) {
        int cursor;
        int safety = 0;

        try {

            cursor = 0;

            while (true) {
                if (cursor >= levelNames.length) {
                    return -1;
                }
                if (levelNames[cursor].equals(levelName)) {
                    return cursor;
                }
                cursor++;
            }

        } catch (LoggingException e) {
        }
        return safety;
    }

    public static boolean isLoggable(int level) {
        try {
            boolean canWrite = levelOf(level) <= LEVEL_INFO;

            if (canWrite) {
                return true;
            }
        } catch (LoggingException e) {
        }

        return false;
    }

    public static int levelOf(int level) {
        return level & LEVEL_MASK;
    }

    public static String levelName(int level) {
        String resolved = null;

        try {
            resolved = levelNames[levelOf(level)];
        } catch (LoggingException e) {
        }
        return resolved;
    }

    public static int getFlagBits(int level) {
        return level & FLAG_MASK_HIGH;
    }

    public static String collectAppInfo(Context context) {
        String response = AndroidUtils.getAppVersion(context);

        StringBuilder builder = new StringBuilder().append(response);
        String prefix = StringCodec.decode("", 36);
        builder.append(prefix);
        AndroidUtils.printOut(builder.toString());

        String suffix = StringCodec.decode("", 6);
        builder = new StringBuilder().append(response);
        builder.append(suffix);
        AndroidUtils.printOut(builder.toString());
        return response;
    }

    public static void logToLogcat(String tag, int level, String message) {
        if (level == LEVEL_DEBUG) {
            Log.d(tag, message);
        } else if (level == LEVEL_INFO || level == LEVEL_VERBOSE) {
            Log.i(tag, message);
        } else if (level == LEVEL_WARN) {
            Log.w(tag, message);
        } else if (level == LEVEL_ERROR) {
            Log.e(tag, message);
        } else if (level == LEVEL_WTF) {
            Log.wtf(tag, message);
        }
    }

    public void markWriterReady() {
        writerReady = true;
    }

    public void setSyncWrites(boolean enabled) {
        try {
            syncWrites = enabled;
        } catch (LoggingException e) {
        }
    }

    public TagLogger createTagLogger(String optionalTag) {
        TagLogger logger = null;
        try {
            logger = new TagLogger(optionalTag);
        } catch (LoggingException e) {
        }
        return logger;
    }

    public void setDebugMode(boolean enabled) {
        try {
            debugMode = enabled;
        } catch (LoggingException e) {
        }
    }

    public void setLogFormat(String format) {
        try {
            logFormat = format;
        } catch (LoggingException e) {
        }
    }

    public void setLogToConsole(boolean enabled) {
        try {
            logToConsole = enabled;
        } catch (LoggingException e) {
        }
    }

    public class TagLogger {
        public final AppLogger outer = AppLogger.this;
        public String tag;

        public TagLogger(String tag) {
            this.tag = (tag == null) ? "" : tag;
        }

        public String getTag() {
            return tag;
        }

        public void log(String message) {
            try {
                AppLogger logger = outer;
                String loggerTag = tag;
                int level = this.currentLevel();
                logger.logLine(loggerTag, level, message);
            } catch (LoggingException e) {
            }
        }

        public void info(String message) {
            outer.logLine(tag, LEVEL_INFO, message);
        }

        public void infoFormat(String format, Object... args) {
            outer.logFormatted(tag, LEVEL_INFO, format, args);
        }

        public void warn(String message) {
            outer.logLine(tag, LEVEL_WARN, message);
        }

        public void warnFormat(String format, Object... args) {
            outer.logFormatted(tag, LEVEL_WARN, format, args);
        }

        public void error(String message) {
            outer.logLine(tag, LEVEL_ERROR, message);
        }

        public void errorThrowable(Throwable error) {
            outer.logLine(tag, LEVEL_ERROR, AppLogger.stackTraceOf(error));
        }

        public void logFormat(String format, Object... args) {
            outer.logFormatted(tag, currentLevel(), format, args);
        }

        public void errorFormat(String format, Object... args) {
            outer.logFormatted(tag, LEVEL_ERROR, format, args);
        }

        public final int currentLevel() {
            boolean useInfo = AppLogger.isDebugMode(outer) || AppLogger.isLogToConsole(outer);

            return useInfo ? 5 : 7;
        }
    }
}
