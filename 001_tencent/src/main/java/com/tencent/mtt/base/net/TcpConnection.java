/*
 * Holds one TCP socket plus a writer and a reader worker that carry packets over its streams.
 * setConfig must be called before connect. connect opens the socket with the config's connect and
 * read timeouts, creates or restarts the workers, reports the outcome to the ConnectionListener
 * and rethrows on failure. Sends go through the writer only while connected is true. close stops
 * both workers and closes the streams and socket; notifyError calls it before telling each
 * registered TcpListener. The read listener is remembered here and applied again to each reader
 * that startWorkers sets up.
 */
package com.tencent.mtt.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpConnection {

  private String host = null;
  private int port = 0;

  private Socket socket = null;
  /**
   * Set true only at the end of a successful startWorkers. close and a failed start set it false.
   */
  private boolean connected = false;

  private TcpWriter writer = null;
  private TcpReader reader = null;

  private OutputStream output = null;
  private InputStream input = null;

  private ReadListener readListener = null;
  private ConnectionListener connectListener = null;

  /**
   * notifyError iterates over a snapshot of this list, so listeners may be added while it runs.
   */
  private CopyOnWriteArrayList<TcpListener> listeners = new CopyOnWriteArrayList<TcpListener>();
  private ConnectionConfig config = null;

  private boolean keepAlive = false;

  public String address = "";
  public boolean reconnect = false;

  public TcpConnection() {}

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  OutputStream getOutput() {
    return output;
  }

  InputStream getInput() {
    return input;
  }

  public boolean isConnected() {
    return connected;
  }

  /**
   * Stops the workers before closing the streams, then clears them so the next startWorkers
   * creates new ones. Each close error is swallowed so the remaining steps still run. The socket
   * is closed but its field is not cleared.
   */
  protected synchronized void close() {

    connected = false;

    if (null != reader) {
      reader.stop();
      reader = null;
    }

    if (null != writer) {
      writer.stop();
      writer = null;
    }

    if (null != input) {
      try {
        input.close();
      }
      catch (Throwable e) {} finally {
        input = null;
      }
    }
    if (null != output) {
      try {
        output.close();
      }
      catch (Throwable e) {} finally {
        output = null;
      }
    }

    if (null != socket) {
      try {
        socket.close();
      }
      catch (Throwable e) {}
    }
  }

  /**
   * Does nothing unless both workers exist, so after close or a failed start this call has no
   * effect.
   */
  public synchronized void disconnect() {
    if (null != reader && null != writer) {
      close();
    }
  }

  /**
   * Returns false when not connected, for a null packet, or with no writer; otherwise it returns
   * the writer's own result.
   */
  public boolean send(TcpPacket packet) {
    if (!isConnected()) return false;

    if (packet == null) return false;

    if (null != writer) return writer.send(packet);
    else return false;
  }

  /**
   * Unlike send, this returns true whenever a writer exists, whatever writer.sendWithPriority did.
   */
  public boolean sendWithPriority(TcpPacket packet, int priority) {
    if (!isConnected()) return false;

    if (packet == null) return false;

    if (null != writer) {
      writer.sendWithPriority(packet, priority);
      return true;
    }
    else return false;
  }

  public void setConnectListener(ConnectionListener listener) {
    connectListener = listener;
  }

  /**
   * Stored even when there is no reader yet; startWorkers passes it on once a reader exists.
   */
  public void setReadListener(ReadListener listener) {
    if (null != reader) reader.setReadListener(listener);

    readListener = listener;
  }

  /**
   * Forwarded only to a reader that already exists. The stored flag is what isKeepAlive returns.
   */
  public void setKeepAlive(boolean keep) {
    if (null != reader) reader.setKeepAlive(keep);

    keepAlive = keep;
  }

  public void addListener(TcpListener listener) {
    if (!isConnected()) {}
    // Null and duplicate listeners are ignored.
    if ((null != listener) && !listeners.contains(listener)) listeners.add(listener);
  }

  /**
   * Closes first, so listeners see a disconnected connection. An exception from one listener does
   * not stop the rest from being called.
   */
  void notifyError(Exception e) {
    close();
    for (TcpListener listener : listeners) {
      try {
        listener.onError(e);
      }
      catch (Throwable ex) {}
    }
  }

  /**
   * Host and port are recorded before connecting, so getHost and getPort show the last attempt
   * even if it fails. A null config throws NullPointerException before connectListener is told
   * anything.
   */
  private void connectSocket(ConnectionConfig config) throws Exception {

    host = config.getHost();
    port = config.getPort();

    try {
      socket = new Socket();
      InetSocketAddress localInetSocketAddress = new InetSocketAddress(host, port);

      if (null != socket) {
        socket.connect(localInetSocketAddress, config.getConnectTimeout());
        // This read timeout applies to every blocking read on the input stream.
        socket.setSoTimeout(config.getSoTimeout());

        input = socket.getInputStream();
        output = socket.getOutputStream();
      }
    }
    catch (IOException e) {
      if (null != connectListener) {
        connectListener.onError(e);
      }
      throw e;
    }
    catch (Exception e) {
      if (null != connectListener) {
        connectListener.onError(e);
      }
      throw e;
    }

    // If startWorkers fails, it has already released the socket and streams, so only the listener
    // report and rethrow remain.
    try {
      startWorkers();

      if (null != connectListener) {
        connectListener.onConnected();
      }
    }
    catch (Exception e) {
      if (null != connectListener) {
        connectListener.onError(e);
      }
      throw e;
    }
  }

  /**
   * Creates new workers unless both already exist, in which case the existing pair is restarted.
   */
  private void startWorkers() throws Exception {
    boolean newInstance = true;

    try {
      if (null != reader && null != writer) {
        newInstance = false;
      }

      if (newInstance) {
        writer = new TcpWriter(this);
        reader = new TcpReader(this);
      }
      else {
        writer.start();
        reader.start();
      }

      // Applies the saved read listener again to the reader, which may be new.
      if (null != readListener) {
        setReadListener(readListener);
      }

      connected = true;
    }
    catch (Exception ex) {
      // On any failure every resource, including the socket, is closed and set to null, unlike in
      // close. The exception is then rethrown.
      if (null != writer) {
        try {
          writer.stop();
        }
        catch (Throwable e) {}
        finally {
          writer = null;
        }
      }

      if (null != reader) {
        try {
          reader.stop();
        }
        catch (Throwable e) {}
        finally {
          reader = null;
        }
      }

      if (null != input) {
        try {
          input.close();
        }
        catch (Throwable e) {}
        finally {
          input = null;
        }
      }

      if (null != output) {
        try {
          output.close();
        }
        catch (Throwable e) {}
        finally {
          output = null;
        }
      }

      if (null != socket) {
        try {
          socket.close();
        }
        catch (Throwable e) {} finally {
          socket = null;
        }
      }

      connected = false;

      throw ex;
    }
  }

  public void setConfig(ConnectionConfig config) {
    this.config = config;
  }

  public ConnectionConfig getConfig() {
    return config;
  }

  /**
   * Uses the config from setConfig. A Throwable that is not an Exception, such as an Error, is
   * wrapped, so callers only have to handle Exception.
   */
  public void connect() throws Exception {
    try {
      connectSocket(config);
    }
    catch (Exception e) {
      throw e;
    }
    catch (Throwable e) {
      throw new Exception(e);
    }
  }

  public boolean isKeepAlive() {
    return keepAlive;
  }
}
