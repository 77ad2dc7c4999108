package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tracks connectivity changes, through a network callback or a broadcast receiver,
 * and keeps a registry of the networks seen.
 */
public class NetworkTracker {
  public FileLogger.TagLogger logger = FileUtils.createLogger(StringCipher.decode("hhxP}~|z`zd", 44));
  public final ConnectionRegistry connections;
  public FileWriter logWriter;
  public Handler handler;
  public ConnectivityReceiver connectivityReceiver;
  public IntentFilter intentFilter;
  public final Object lock = new Object();
  public Long lastEventTime = 0L;
  public ArrayList<PendingTask> pendingTasks = new ArrayList<>();
  public Context context;
  public ConnectivityManager.NetworkCallback networkCallback;
  public TypeRegistry.TypeAdapter listener;

  public NetworkTracker(final Context appContext) {
    context = appContext;
    NetworkLink.setLogger(this);
    connections = new ConnectionRegistry();

    initWorkerThread();
    registerNetworkCallback();

    final NetworkTracker self = this;

    listener = new TypeRegistry.TypeAdapter() {
      public void handleType(TypeRegistry.EventType type) {
        if (type.equals(TypeRegistry.TYPE_NETWORK_CHANGED)) {
          self.connections.updateConnection(appContext, null);
        }
      }

      @Override public void onEvent(Object event) {
        try {
          handleType((TypeRegistry.EventType) event);
        } catch (SdkException ignored) {
        }
      }
    };

    FileUtils.registerType(TypeRegistry.TYPE_NETWORK_START);
  }

  public final void initWorkerThread() {
    try {
      if (!FileUtils.isBroadcastAvailable()) {
        return;
      }

      connectivityReceiver = new ConnectivityReceiver();
      intentFilter = new IntentFilter(
          StringCipher.decode("p|wfz\u007fs6w\u007fo2~qqn/ALJKCD\\@\\BXTQLXP\\TQ", 2961));

      final HandlerThread workerThread = new HandlerThread(
          StringCipher.decode("gasYjggUiol}{OcwpbJb\u007fj|{\u007f", 3));
      workerThread.start();

      final Looper looper = workerThread.getLooper();
      handler = new Handler(looper);
    } catch (SdkException ignored) {
    }
  }

  public final NetworkLink currentConnection() {
    final NetworkInfo networkInfo;
    try {
      final ConnectivityManager connectivityManager =
          FileUtils.getConnectivityManager(context);
      networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo == null || !networkInfo.isConnected()) {
        return null;
      }

      final String name = FileUtils.getActiveNetworkName();
      if (name == null) {
        return null;
      }
      logger.info(String.format(
          StringCipher.decode("#3'\"0 f#-?#()wnj#qzv'|", 64),
          name,
          networkInfo));
      return NetworkLink.createForInfo(
          name,
          networkInfo,
          context);
    } catch (SdkException e) {
    }
    return null;
  }

  @SuppressLint("NewApi")
  public final void registerNetworkCallback() {
    try {
      if (!FileUtils.isApiAtLeastN()) {
        return;
      }

      networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override public void onAvailable(Network network) {
          PendingTask.submit(() -> waitAndNotify(network));
        }

        private void waitAndNotify(Network network) {
          // Wait until the network info becomes available.
          ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
              CharCipher.decode(79, ",??<67!?!1-#"));
          final int maxTimeMs = 100;
          int waitTimeMs = 0;
          while (manager.getNetworkInfo(network) == null &&
              waitTimeMs < maxTimeMs) {
            waitTimeMs += 10;
            try {
              Thread.sleep(waitTimeMs);
            } catch (InterruptedException e) {
              return;
            }
          }
          dispatchNetworkQuietly(
              NetworkTracker.this,
              CharCipher.decode(6, "hb|~eygRoyqx~rvys"),
              network);
        }

        @Override public void onCapabilitiesChanged(
            Network network, NetworkCapabilities capabilities) {
          handleNetworkQuietly(
              NetworkTracker.this,
              CharCipher.decode(26, "t~hjqmk^abtddnd`~bi~Qlxp|tqq"),
              network, capabilities);
        }

        @Override public void onLinkPropertiesChanged(
            Network network, LinkProperties linkProperties) {
          handleNetworkQuietly(
              NetworkTracker.this,
              StringCipher.decode("6<.,3/5\u000003-3!72.-:\u0015($, (55", -40),
              network, linkProperties);
        }

        @Override public void onLosing(Network network, int maxMsToLive) {
          dispatchNetworkQuietly(
              NetworkTracker.this,
              StringCipher.decode("/'73*4,\u0017%%8%#)", 481),
              network);
        }

        @Override public void onLost(Network network) {
          dispatchNetworkQuietly(
              NetworkTracker.this,
              StringCipher.decode("s{kwnph[iit|", 29),
              network);
        }

        @Override public void onUnavailable() {
          dispatchNetworkQuietly(
              NetworkTracker.this,
              CharCipher.decode(-26, "(\"<>%9'\u0012;!1'3:844;="),
              null);
        }
      };
    } catch (SdkException e) {
    }
  }

  @SuppressLint("NewApi")
  public final void reportAllNetworks() {
    if (!FileUtils.isApiAtLeastN()) {
      notifyConnection(currentConnection());
      return;
    }
    ConnectivityManager manager = FileUtils.getConnectivityManager(context);
    for (Network network : manager.getAllNetworks()) {
      final NetworkLink connection = NetworkLink.fromNetwork(network, context);
      notifyConnection(connection);
    }
  }

  public void start() {
    synchronized (lock) {
      logSafely(StringCipher.decode("wqiw", 132), connections);

      FileUtils.prefStore.addListener(listener);

      flushPendingTasks();
      registerReceiver();

      connections.closeAll();

      openLogFile();
      logger.info(StringCipher.decode("vrhx)e`", 1029));
    }
  }

  public final void unregisterNetworkCallback() {
    try {
      if (!FileUtils.isApiAtLeastN()) {
        return;
      }

      final ConnectivityManager manager =
          FileUtils.getConnectivityManager(context);
      FileUtils.unregisterCallback(manager, networkCallback);
    } catch (SdkException e) {
    }
  }

  public final void unregisterReceiver() {
    if (!FileUtils.isBroadcastAvailable()) {
      return;
    }

    try {
      context.unregisterReceiver(connectivityReceiver);
    } catch (IllegalArgumentException ignored) {
    } // already unregistered
  }

  public final void registerReceiver() {
    if (!FileUtils.isBroadcastAvailable()) {
      return;
    }
    context.registerReceiver(
        connectivityReceiver,
        intentFilter,
        null,
        handler);
  }

  public void stop() {
    synchronized (lock) {
      FileUtils.registerType(TypeRegistry.TYPE_NETWORK_STOP);

      closeLogFile();
      reportAllNetworks();
      unregisterReceiver();

      unregisterNetworkCallback();
      FileUtils.prefStore.removeListener(listener);

      logSafely(CharCipher.decode(-35, ".*>25"), connections);
    }
  }

  public final void logSafely(String type, Object object) {
    try {
      logEvent(type, object, null);
    } catch (SdkException ignored) {
    }
  }

  public final void logEvent(String type, Object object, Object extra) {
    synchronized (lastEventTime) {
      lastEventTime = new Date().getTime();
    }
    String name = String.valueOf(object);
    if (extra != null) {
      StringBuilder sb = new StringBuilder();
      sb.append(name);
      sb.append(" ").append(extra);
    }
  }

  public long getLastEventTime() {
    synchronized (lastEventTime) {
      return lastEventTime;
    }
  }

  public boolean isSingleConnectionActive() {
    try {
      return connections.countActive() == 1;
    } catch (SdkException e) {
      return false;
    }
  }

  public void refreshConnections() {
    try {
      connections.updateConnection(context, null);
    } catch (SdkException e) {
    }
  }

  public static void logQuietly(NetworkTracker tracker, String msg, Object arg) {
    try {
      tracker.logSafely(msg, arg);
    } catch (SdkException ignored) {
    }
  }

  /** Runs the tasks in pendingTasks, then hands the callback over. */
  public final void flushPendingTasks() {
    if (!FileUtils.isApiAtLeastN()) {
      return;
    }
    for (PendingTask task : pendingTasks) {
      logger.log(StringCipher.decode("effjogeci/", 6) + task);
      try {
        task.run();
      } catch (Exception e) {
      }
    }
    ConnectivityManager manager = FileUtils.getConnectivityManager(context);
    FileUtils.registerCallback(manager, networkCallback);
  }

  public static void handleNetworkQuietly(
      NetworkTracker tracker, String action, Network network, Object extra) {
    try {
      tracker.handleNetworkEvent(action, network, extra);
    } catch (SdkException ignored) {
    }
  }

  public final void handleNetworkEvent(String type, Network network, Object extra) {
    if (network == null) {
      connections.updateConnection(context, null);
      logSafely(type, connections);
    } else {
      final NetworkLink connection = NetworkLink.fromNetwork(
          network,
          context);
      connections.updateConnection(context, connection);
      logEvent(type, connection, extra);
    }
  }

  public static void dispatchNetworkQuietly(
      NetworkTracker tracker, final String type, final Network network) {
    try {
      tracker.dispatchNetworkEvent(type, network);
    } catch (SdkException ignored) {
    }
  }

  public final void dispatchNetworkEvent(String type, final Network network) {
    try {
      handleNetworkEvent(type, network, null);
    } catch (SdkException ignored) {
    }
  }

  public final void notifyConnection(final NetworkLink connection) {
    try {
      connections.updateConnection(context, connection);
    } catch (SdkException ignored) {
    }
  }

  public final void openLogFile() {
    try {
      final FileLogger fileLogger = FileUtils.fileLogger;
      final String logPathInfo =
          FileUtils.logRootDir +
              StringCipher.decode("]kmvr", 2);
      final String logPath =
          fileLogger.buildFileName(logPathInfo);
      final File logFile = new File(logPath);
      if (logFile.exists()) {
        // Start over once the file exceeds 2 MB.
        if (logFile.length() > 2097152L) {
          logFile.delete();
        }
      }
      logWriter = FileUtils.fileLogger.openWriter(logFile);
    } catch (SdkException e) {
    }
  }

  public final void closeLogFile() {
    FileUtils.fileLogger.closeWriter(logWriter, false);
    logWriter = null;
  }

  /** Records all connections seen by the app. */
  public static class ConnectionRegistry {
    public HashMap<String, NetworkLink> connectionsByKey =
        new HashMap<String, NetworkLink>();

    public int countActive() {
      synchronized (this) {
        try {
          int count = 0;
          Iterator<NetworkLink> iterator = connectionsByKey.values().iterator();
          while (iterator.hasNext()) {
            NetworkLink connection = iterator.next();
            if (connection.isConnected()) {
              count++;
            }
          }
          return count;
        } catch (SdkException e) {
        }
      }
      return 0;
    }

    public void closeAll() {
      synchronized (this) {
        Iterator<NetworkLink> iterator = connectionsByKey.values().iterator();
        while (iterator.hasNext()) {
          final NetworkLink next = iterator.next();
          next.reportState();
        }
        connectionsByKey.clear();
      }
    }

    public void updateConnection(Context context, NetworkLink connection) {
      synchronized (this) {
        if (connection != null) {
          if (!connectionsByKey.containsKey(connection.interfaceName)) {
            connectionsByKey.put(connection.interfaceName, connection);
          } else {
            final NetworkLink link = connectionsByKey.get(connection.interfaceName);
            link.updateInfo(connection);
          }
        }
        for (NetworkLink link : connectionsByKey.values()) {
          link.refresh(context);
        }
      }
    }

    @Override
    public String toString() {
      try {
        return connectionsByKey.toString();
      } catch (SdkException e) {
        return null;
      }
    }
  }

  public class ConnectivityReceiver extends BroadcastReceiver {
    public final NetworkTracker owner;

    public ConnectivityReceiver() {
      super();

      owner = NetworkTracker.this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      NetworkLink connection = owner.currentConnection();

      ConnectionRegistry connections = owner.connections;
      connections.updateConnection(owner.context, connection);
      logQuietly(
          owner,
          CharCipher.decode(1581, "b`P~tfd{g}H{vtuy~jv6(6:\u001b$%3!&$"),
          connection);
    }
  }
}
