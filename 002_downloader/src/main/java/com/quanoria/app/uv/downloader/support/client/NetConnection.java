/*
 * Client side of an RTMP-style connection. connect builds the protocol stack, performs the
 * handshake and sends a connect command; later calls send commands, pings, media and shared-object
 * messages through that stack. Outgoing commands take a transaction id from a counter, and those
 * with a result handler are kept in pendingInvokes so InvokeTask can complete them when replies
 * arrive. Incoming commands, failures and closes all become tasks on the dispatcher executor, so
 * listeners run off the calling thread, and nothing runs once disconnect has cleared the
 * dispatcher. setDispatcher and setLogger must be called first, and connect must run before the
 * other methods, because it creates the counters, lists and maps they use.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.async.NoOpStream;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.amf.encode.AmfValues;
import com.quanoria.app.uv.downloader.support.buffer.ChannelSlots;
import com.quanoria.app.uv.downloader.support.buffer.PendingInvoke;
import com.quanoria.app.uv.downloader.support.buffer.Session;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.app.uv.downloader.support.callback.Invoker;
import com.quanoria.app.uv.downloader.support.e.ByteCountListener;
import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionInfo;
import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionStatistics;
import com.quanoria.app.uv.downloader.support.rtmp3.NetStream;
import com.quanoria.app.uv.downloader.support.rtmp3.SharedObject;
import com.quanoria.app.uv.downloader.support.protocol.ConnectParams;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolLayer;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListener;
import com.quanoria.app.uv.downloader.support.protocol.TrafficStats;
import com.quanoria.log.Logger;
import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rtmp NetConnection class.
 *
 */
public final class NetConnection extends AbstractClient implements ClientHandler {

  /**
   * Placeholder that findStream returns for unknown ids, so callers can use its listener without a
   * null check.
   */
  private static final StreamInfo nullStream = new StreamInfo(0, 0, new ClientAdapter(), new NoOpResponder(), new NoOpStream());
  /**
   * Placeholder that getSharedObjectByName returns for a null or unknown name, so shared-object
   * calls on such a name go to it instead of throwing.
   */
  private static final SharedObjectSession nullSharedObject = new SharedObjectSession("test", false, new NoOpResponder(), null);

  /**
   * The single listener that connect registers on the protocol layer, with this connection as its
   * owner.
   */
  private final EventAdapter clientCallback = new EventAdapter(this);

  /**
   * Runs every callback task; it is null until setDispatcher is called and is set back to null by
   * disconnect, after which execute drops tasks.
   */
  private ExecutorService dispatcher = null;
  private ScheduledExecutorService scheduler = null;

  private Logger logger = null;

  public NetConnection() {
    super("none", false);
  }

  public void setDispatcher(ExecutorService dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void setScheduler(ScheduledExecutorService scheduler) {
    this.scheduler = scheduler;
  }  

  public void setLogger(Logger logger) {
    this.logger = logger;
  }

  /**
   * These fields are package-visible because the task and handler classes in this package read
   * them; connect creates them and disconnect clears or nulls them.
   */
  ProtocolLayer rtmpConnection = null;
  /**
   * Reset to 1 on each connect, so the connect command itself takes id 1 and later commands count
   * up from 2.
   */
  private AtomicInteger transactionId = null;
  ChannelSlots pendingInvokes = null;

  AtomicInteger streamIdCounter = null;
  List streams = null;

  private Map sharedObjects = null;

  private ConnectionInfo cachedConnectionInfo = null;

  com.quanoria.app.uv.downloader.support.rtmp3.NetConnection connectContext = null;
  ConnectionCallback connectCallback = null;
  Invoker methodInvoker = null;

  /**
   * Size in bytes of the buffer given to the protocol layer on the first play; connect overwrites
   * the 524288 default with the streamBufSize parameter.
   */
  private int streamBufSize = 524288;
  private byte[] streamBuffer = null;
  
  /**
   * Reads its settings from the context's parameter map; unboxing a missing streamBufSize throws
   * NullPointerException before checkDependencies runs, and this exception is not caught here.
   */
  public void connect(final com.quanoria.app.uv.downloader.support.rtmp3.NetConnection context, final Connection connection, final String tcUrl, final String app, final ConnectionCallback listener, Object... params) {
    methodInvoker = (Invoker) context.getParams().get("methodInvoker");
    this.streamBufSize = (Integer) context.getParams().get("streamBufSize"); 
    
    // Throws IllegalArgumentException unless dispatcher, logger and method invoker are set, before
    // any connection state is created.
    checkDependencies();    
    // Each connect creates fresh counters and collections, so entries left from an earlier
    // connection are dropped.
    transactionId = new AtomicInteger(1);
    pendingInvokes = new ChannelSlots(8);

    streamIdCounter = new AtomicInteger(0);
    streams = new CopyOnWriteArrayList();

    sharedObjects = new ConcurrentHashMap(4);

    connectContext = context;
    connectCallback = listener;

    setState(ClientHandler.STATE_INITIAL);
    this.rtmpConnection = createProtocolLayer(context.getParams(), new BytesReadHandler(this));

    // If the transport fails to connect, a close carrying a Connect.Failed error is queued on the
    // dispatcher, and the listener is never registered.
    try {
      this.rtmpConnection.connect(connection);
    } catch (final Exception e) {
      dispatchClose(connectCallback, ConnectParams.buildError("NetConnection.Connect.Failed", e.getMessage()), true);
      return;
    }

    // The listener is added only after the transport connects and before the handshake, so the
    // protocol layer has a listener before the connect command goes out.
    this.rtmpConnection.addListener(clientCallback);

    try {
      // State moves from INITIAL to CONNECTING and then to HANDSHAKE once the connect command is
      // written; ConnectHandler receives the reply.
      setState(ClientHandler.STATE_CONNECTING);
      this.rtmpConnection.performHandshake(true);

      // The connect command is always encoded as AMF0; later commands use
      // connectContext.getObjectEncoding().
      sendInvokeWithMode(0, 0, "connect", ConnectParams.buildConnectParams(app, ((Boolean) context.getParams().get("fpad")).booleanValue(), (String) context.getParams().get("pageUrl"), (String) context.getParams().get("swfUrl"), tcUrl, (String) context.getParams().get("flashVer"), ((Integer) context.getParams().get("videoCodecs")).intValue(), ((Integer) context.getParams().get("audioCodecs")).intValue(), ((Integer) context.getParams().get("videoFunction")).intValue(), context.getObjectEncoding()),
          params == null ? AmfValues.EMPTY : params, new ConnectHandler(this), ObjectEncoding.AMF0);
      // writeCommand handles a failed send itself by calling fail. So this catch only sees other
      // errors, such as a ClassCastException from a wrongly typed configuration value.
      setState(ClientHandler.STATE_HANDSHAKE);
          
    } catch (final Exception e) {
      dispatchClose(connectCallback, ConnectParams.buildError("NetConnection.Connect.Failed", e.getMessage()), true);
    }
  }

  /**
   * Without a result handler, the command goes through notifyStream, built without a transaction
   * id argument, and nothing waits for a reply; otherwise it takes the next id and its handler is
   * queued in pendingInvokes.
   */
  public void call(final String command, final ResultHandler result, final Object... params) {
    if (result == null) notifyStream(0, 0, command, null, params); else sendInvoke(0, 0, command, null, params, result);
  }

  private void invokeOnStream(final StreamInfo stream, final String command, final Object param) {
    sendInvoke(stream.channelId, stream.streamId, command, null, param, null);
  }

  private void sendInvoke(final int channel, final int stream, final String command, final Object invocationTarget, final Object param, final ResultHandler result) {
    sendCommand(this.transactionId.getAndIncrement(), channel, stream, command, invocationTarget, param, result);
  }

  private void sendInvokeWithMode(final int channel, final int stream, final String command, final Object invocationTarget, final Object param, final ResultHandler result,final ObjectEncoding type) {
    writeCommand(this.transactionId.getAndIncrement(), channel, stream, command, invocationTarget, param, result, type);
  }

  /**
   * Package-visible so callers can supply their own transaction id; it reads connectContext, which
   * disconnect sets to null, so it must not run after a disconnect.
   */
  void sendCommand(final int transactionId, final int channel, final int stream, final String command, final Object invocationTarget, final Object param, final ResultHandler result) {
    writeCommand(transactionId, channel, stream, command, invocationTarget, param, result, connectContext.getObjectEncoding());
  }

  private void writeCommand(final int transactionId, final int channel, final int stream, final String command, final Object invocationTarget, final Object param, final ResultHandler result,final ObjectEncoding type) {
    try {
      final CommandMessage call = new CommandMessage(transactionId, command, invocationTarget, param);
      this.rtmpConnection.sendCall(channel, stream, call, type);
      // The pending entry is added only after sendCall returns, so a send that throws leaves no
      // handler waiting; the handler is stored together with the message that was sent.
      if (result != null) this.pendingInvokes.add(new PendingInvoke(call, result));
    } catch (final Exception e) {
      // The caller gets no exception; fail logs the error and queues a FailureTask, which reports
      // it and closes the connection.
      fail(connectCallback, "Failed to invoke '" + command + "' with " + invocationTarget + "," + param + "!", e);
    }
  }

  private void notifyStream(final int channel, final int stream, final String command, final Object invocationTarget, final Object param) {
    try {
      final CommandMessage call = new CommandMessage(command, invocationTarget, param);
      this.rtmpConnection.sendInvokeWithReply(channel, stream, call, connectContext.getObjectEncoding());
    } catch (final Exception e) {
      fail(connectCallback, "Failed to notify '" + command + "' with " + invocationTarget + "," + param + "!", e);
    }
  }

  public void sendPing(final UserControlMessage event) {
    try {
      this.rtmpConnection.sendStatus(event);
    } catch (final Exception e) {
      fail(connectCallback, "Failed to send ping", e);
    }
  }

  /**
   * Flushes and removes every shared object and clears each stream's listeners before disconnect
   * clears the collections and closes the transport.
   */
  @Override
  public void close() {
    for (final String name : (Set<String>) this.sharedObjects.keySet()) {
      removeSharedObject(name);
    }
    for (final StreamInfo streamInfo : (List<StreamInfo>) this.streams) {
      streamInfo.stream.removeAllListeners();
    }
    disconnect(null);
  }

  /**
   * Returns live counters while connected; after disconnect it returns the snapshot taken just
   * before the transport closed, or null if there was never a connection.
   */
  public ConnectionInfo getConnectionInfo() {
    if (this.rtmpConnection == null) return this.cachedConnectionInfo;
    final TrafficStats metrics = this.rtmpConnection.getStats();
    return this.cachedConnectionInfo = new ConnectionInfo(metrics.bytesRead, metrics.bytesWritten, metrics.packetsRead, metrics.packetsWritten);
  }

  /**
   * Sends createStream with a handler for the reply; publish and play later wait for the stream
   * info to appear on the NetStream.
   */
  public void createStream(final com.quanoria.app.uv.downloader.support.rtmp3.NetConnection src, final NetStream dest, final ConnectionCallback listener) {
    call("createStream", new StreamCreatedHandler(this, dest, listener));
  }

  public void publish(final NetStream source, final String id, final String type) {
    // Blocks for up to 30 s until the NetStream has stream info, and returns without sending
    // anything if it never does.
    final StreamInfo streamInfo = waitForStream(source);
    if (streamInfo == null) return;
    
    streamInfo.closed = true;
    streamInfo.handler = null;
    // A SET_BUFFER_LENGTH control message of 0 for this stream id is sent before the publish
    // command.
    sendPing(new UserControlMessage(UserControlMessage.SET_BUFFER_LENGTH, streamInfo.streamId, 0));    
    sendInvoke(streamInfo.channelId, streamInfo.streamId, "publish", null, new Object[] { id, type }, null);
  }

  public void sendAudio(final NetStream source, final MediaData msg) {
    // Returns without sending if the NetStream has no stream info yet; unlike publish and play, it
    // does not wait for it.
    final StreamInfo info = getStream(source);
    if (info == null) return;
    
    try {
      this.rtmpConnection.sendMedia(info.channelId, info.streamId, msg);
    } catch (final Exception e) {
      fail(info.listener, "Failed to send audio data", e);
    }
  }

  public void sendVideo(final NetStream source, final MediaData msg) {
    final StreamInfo info = getStream(source);
    if (info == null) return;
    
    try {
      this.rtmpConnection.sendAudio(info.channelId, info.streamId, msg);
    } catch (final Exception e) {
      fail(info.listener, "Failed to send video data", e);
    }
  }

  public void sendData(final NetStream source, final MediaData msg) {
    final StreamInfo info = getStream(source);
    if (info == null) return;
    
    try {
      this.rtmpConnection.sendVideo(info.channelId, info.streamId, msg);
    } catch (final Exception e) {
      fail(info.listener, "Failed to send flv data", e);
    }
  }

  public void callStream(final NetStream source, final String command, final Object... params) {
    final StreamInfo info = getStream(source);
    if (info == null) return;
    
    if (!info.closed) return;
    
    Object invocationTarget = null;
    Object param = null;
    
    // With no arguments, null is sent; with one, it becomes the parameter; with more, the first is
    // the invocation target and the rest are the parameter. For example, (a, b) gives target a and
    // parameter b, while (a, b, c) gives target a and parameter [b, c].
    switch (params.length) {
      case 0:
        break;

      case 1:
        param = params[0];
        break;

      default:
        invocationTarget = params[0];
        param = skipFirstArg(params);
    }
    notifyStream(info.channelId, info.streamId, command, invocationTarget, param);
  }

  public void play(final NetStream source, final ConnectionStatistics info, final Object... params) {
    final StreamInfo streamInfo = waitForStream(source);
    if (streamInfo == null) return;    

    // play marks the stream open and stores the statistics object, which pauseStream and
    // resumeStream later ask for the latency.
    streamInfo.closed = false;
    streamInfo.handler = info;
    
    // The buffer is allocated once, on the first play of this object, and all later plays use it;
    // a size of 0 or less means no buffer is set.
    if (this.streamBuffer == null && this.streamBufSize > 0) {
      this.streamBuffer = new byte[this.streamBufSize];
      this.rtmpConnection.setStreamBuffer(this.streamBuffer); 
    }
    
    sendPing(new UserControlMessage(UserControlMessage.SET_BUFFER_LENGTH, streamInfo.streamId, 0));
    // For example, play("name", 5, 2.5) sends ("name", 5000, 2500.0).
    invokeOnStream(streamInfo, "play", copyArgs(params));
  }

  public void receiveAudio(final NetStream source, final boolean state) {
    final StreamInfo info = getStream(source);
    if (info == null) return;
    
    // receiveAudio, receiveVideo, pause, resume and seek all do nothing when the stream is marked
    // closed or has no stream info.
    if (info.closed) return;
    
    invokeOnStream(info, "receiveAudio", Boolean.valueOf(state));
  }

  public void receiveVideo(final NetStream source, final boolean state) {
    final StreamInfo info = getStream(source);
    if (info == null) return;
    
    if (info.closed) return;
    
    invokeOnStream(info, "receiveVideo", Boolean.valueOf(state));
  }

  public void pauseStream(final NetStream source) {
    final StreamInfo streamInfo = getStream(source);
    if (streamInfo == null) return;
    
    if (streamInfo.closed) return;
    
    // pause sends true with the current latency from the handler set by play; resume sends false
    // with the same value.
    invokeOnStream(streamInfo, "pause", new Object[] { Boolean.valueOf(true), Double.valueOf(streamInfo.handler.getLatency())});
  }

  public void resumeStream(final NetStream source) {
    final StreamInfo streamInfo = getStream(source);
    if (streamInfo == null) return;
    
    if (streamInfo.closed) return;
    
    invokeOnStream(streamInfo, "pause", new Object[] { Boolean.valueOf(false), Double.valueOf(streamInfo.handler.getLatency())});
  }

  public void seek(final NetStream source, final double time) {
      final StreamInfo streamInfo = getStream(source);
      if (streamInfo == null) return;
      
      if (streamInfo.closed) return;
      
      invokeOnStream(streamInfo, "seek", Double.valueOf(time));
  }

  public void closeStream(final NetStream source) {
    final StreamInfo streamInfo = getStream(source);
    if (streamInfo == null) return;
    
    // Returns once the info has been removed, so a second closeStream sends nothing.
    if (!streams.contains(streamInfo)) return;
    
    notifyStream(streamInfo.channelId, streamInfo.streamId, "closeStream", null, null);
    // After removal, incoming data for this stream id falls back to the placeholder stream in
    // findStream.
    streams.remove(streamInfo);
  }

  public void openSharedObject(final com.quanoria.app.uv.downloader.support.rtmp3.NetConnection source, final SharedObject dest, final String method, final ConnectionCallback callback) {
    // SendCallback makes each flush of the session go out through sendMessage, with this callback
    // receiving any failure.
    final SharedObjectSession sharedObject = new SharedObjectSession(dest, callback, new SendCallback(this, callback));
    
    sharedObject.setInvoker(this.methodInvoker);
    sharedObject.setScheduler(this.scheduler);
    
    // Registered under the object's name before connect runs, so messages that arrive for it can
    // be routed; opening the same name again replaces the map entry.
    this.sharedObjects.put(dest.getName(), sharedObject);
    sharedObject.connect();
  }

  public void notifySharedObject(final SharedObject source, final String name, final Object... params) {
    // An unknown object resolves to the placeholder session, so the call goes there instead of
    // failing.
    final SharedObjectSession sharedObject = getSharedObject(source);sharedObject.invoke(name, params);
  }

  public void putSharedObjectAttribute(final SharedObject source, final String key, final Object value) {
    getSharedObjectData(source).put(key, value);
  }

  public Map getSharedObjectData(final SharedObject source) {
    return getSharedObject(source).getMap();
  }

  public int getSharedObjectState(final SharedObject source) {
    return getSharedObject(source).getVersion();
  }

  public void closeSharedObject(final SharedObject source) {
    removeSharedObject(source.getName());
  }

  /**
   * Returns false after queuing a failure when the send throws, and true otherwise.
   */
  boolean sendMessage(final SharedObjectMessage event, final ConnectionCallback callback) {
    try {
      this.rtmpConnection.sendNotifyWithReply(event, connectContext.getObjectEncoding());
    } catch (final Exception e) {
      fail(callback, "Failed to send message: " + event, e);
      return false;
    }
    return true;
  }

  private void removeSharedObject(final String name) {
    final SharedObjectSession obj = getSharedObjectByName(name);
    // Flushes pending changes before closing, then drops the map entry.
    obj.flush();
    obj.close();
    this.sharedObjects.remove(name);
  }

  /**
   * Creates the protocol stack.
   *
   * @param config connection settings
   * @param countListener byte count listener
   * @return protocol stack
   */
  private ProtocolLayer createProtocolLayer(final Map config, final ByteCountListener countListener) {
    // Each setting is read from the connect context's parameter map by key.
    final Session pl = new Session((Integer) config.get("rcvBufSize"), (Integer) config.get("sndBufSize"));
    pl.setHandshakeTimeout((Integer) config.get("handshakeTimeout"));
    pl.setIdleTimeout((Integer) config.get("inactivityTimeout"));
    pl.setTypeHandler((ClassMapper) config.get("objectCreator"));
    pl.setByteCountListener(countListener);
    return pl;
  }

  /**
   * Idempotent: once the state is STATE_CLOSED, later calls return at once. The callback is
   * captured before connectCallback is cleared so the final status can still be delivered.
   */
  synchronized void disconnect(final Map metaData) {
    if (getReadyState() == ClientHandler.STATE_CLOSED) return;
    
    final ConnectionCallback callback = this.connectCallback;
    setState(ClientHandler.STATE_CLOSED);

    // Replies still in flight then find no pending entry, and InvokeTask drops them.
    if (this.pendingInvokes != null) this.pendingInvokes.clear();
    if (this.sharedObjects != null) this.sharedObjects.clear();
    if (this.streams != null) this.streams.clear();
    if (this.rtmpConnection != null) {
      // Takes a snapshot of the counters while rtmpConnection is still set, because
      // getConnectionInfo returns only the cached value once it is null.
      this.cachedConnectionInfo = getConnectionInfo();
      this.rtmpConnection.addListener((ProtocolListener) null);
      this.rtmpConnection.close();
    }

    // With the dispatcher null, execute drops any task submitted later, so failures during
    // shutdown do not queue another close.
    this.dispatcher = null;
    this.scheduler = null;
    this.connectContext = null;
    this.connectCallback = null;

    this.rtmpConnection = null;

    super.close();

    // The callback receives the given map, or a default Connect.Closed status when none was
    // passed.
    if (callback != null) callback.onMetaData(metaData == null ? ConnectParams.buildStatus("NetConnection.Connect.Closed", "NetConnection.Connect.Closed") : metaData);
  }

  private void execute(final Runnable task) {
    // Tasks submitted without a dispatcher are dropped, not run on the calling thread.
    if (this.dispatcher != null) this.dispatcher.execute(task);
  }

  void handleInvoke(final int channel, final Object obj, final CommandMessage inv) {
    // Handling of the incoming command moves to the dispatcher thread.
    execute(new InvokeTask(this, channel, inv, obj));
  }

  void routeSharedObjectMessage(final SharedObjectMessage event) {
    // Unknown object names go to the placeholder session after a level 3 log entry.
    getSharedObjectByName(event.objectName).process(event);
  }

  void fail(final ConnectionCallback callback, final String reason, final Exception e) {
    // Logs at level 0 right away, then reports the failure and closes on the dispatcher through
    // FailureTask.
    log(0, reason, e);
    execute(new FailureTask(this, callback, reason, e));
  }

  void dispatchClose(final ConnectionCallback callback, final Map event, final boolean setState) {
    // The setState flag becomes DeferredClose's closeOnRun; with false, the queued task does
    // nothing.
    execute(new DeferredClose(this, setState, event));
  }

  /**
   * Polls every 1 ms on the caller's thread and gives up after 30000 ms (30 s), returning null.
   * On InterruptedException the interrupt flag is restored and null is returned.
   */
  private StreamInfo waitForStream(final NetStream stream) {
    StreamInfo result = getStream(stream);
    final long start = System.currentTimeMillis();
    while (result == null) {
      try {
        Thread.sleep(1);
      } catch (final Exception e) {
        Thread.currentThread().interrupt();
        return null;
      }
      result = getStream(stream);
      // The time limit is checked only after each sleep and lookup, so the wait can run slightly
      // past 30000 ms.
      if (System.currentTimeMillis() - start > 30000L) {
        return null;
      }
    }
    return result;
  }

  final StreamInfo findStream(final int streamId, final boolean logError, final Object reference) {
    StreamInfo result = null;
    // Linear search of the current streams by stream id; the first match wins.
    for (final StreamInfo si : (List<StreamInfo>) this.streams) {
      if (si.streamId == streamId) {
        result = si;
        break;
      }
    }
    if (result == null) {
      if (logError) log(2, "Failed to retrieve stream for " + streamId + " reason: " + reference, null);
      result = nullStream;
    }
    return result;
  }

  private final StreamInfo getStream(final NetStream source) {
    // Every NetStream passed in must be a ClientBase, or the cast throws ClassCastException.
    return ((ClientBase) source).getStream();
  }

  private final SharedObjectSession getSharedObject(final SharedObject sharedObject) {
    return getSharedObjectByName((sharedObject == null) ? null : sharedObject.getName());
  }

  private final SharedObjectSession getSharedObjectByName(final String name) {
    // A null SharedObject or name maps to the placeholder without logging.
    if (name == null) return nullSharedObject;
    
    final SharedObjectSession sharedObject = (SharedObjectSession) this.sharedObjects.get(name);
    if (sharedObject == null) {
      log(3, "Failed to retrieve SharedObject manager for '" + name + "'!", null);
      return nullSharedObject;
    }
    return sharedObject;
  }

  private final void checkDependencies() {
    if (this.dispatcher == null) throw new IllegalArgumentException("Dispatcher bean is null!");
    if (this.logger == null) throw new IllegalArgumentException("Logger bean is null!");
    if (this.methodInvoker == null) throw new IllegalArgumentException("Method Invoker bean is null!");    
  }

  /**
   * Levels used in this class: 0 for failures, 2 for unknown streams and 3 for unknown shared
   * objects.
   */
  void log(final int level, final String message, final Throwable cause) {
    this.logger.log(level, message, cause);
  }

  private static Object skipFirstArg(final Object[] args) {
    Object first = null;
    // With exactly two arguments, the second is returned alone, not wrapped; with more, the tail
    // is copied into a new array, so [a, b, c, d] gives [b, c, d].
    if (args.length == 2) {
      first = args[1];
    } else {
      first = new Object[args.length - 1];
      for (int i = 0; i < ((Object[]) first).length; i++)
        ((Object[]) first)[i] = args[i + 1];
    }
    return first;
  }

  private static Object[] copyArgs(final Object args) {
    // A non-array argument is wrapped in a one-element array and is not scaled.
    if (!(args instanceof Object[])) return new Object[] { args };
    
    final Object[] src = (Object[]) args;
    final Object[] dst = new Object[src.length];
    for (int i = 0; i < dst.length; i++) {
      dst[i] = src[i];
    }
    // the second and third play arguments are scaled by 1000
    scaleArg(dst, 1, 1000);
    scaleArg(dst, 2, 1000);
    return dst;
  }

  /**
   * An Integer stays an Integer, so 3 becomes 3000, and int multiplication wraps past
   * Integer.MAX_VALUE; any other Number becomes a Double; non-numbers and missing indexes are left
   * as they are.
   */
  private static void scaleArg(final Object[] args, final int index, final int scale) {
    if (args.length <= index) return;
    
    if (args[index] instanceof Integer) {
      args[index] = Integer.valueOf(((Integer) args[index]).intValue() * scale);
    } else if (args[index] instanceof Number) {
      args[index] = Double.valueOf(((Number) args[index]).doubleValue() * scale);
    }
  }
}
