package mibenia.desktop;

import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

import mibenia.Natives;
import mibenia.net.SocketClosedByApplicationException;

/**
 * The WebSocket native, on Java-WebSocket: a client that connects to a URL, or a server that
 * takes one connection on a port. Messages are text.
 */
final class WebSocket implements Natives.WebSocket {
    /**
     * Called without null checks, so set these before connecting or accepting.
     */
    private Runnable onConnect;
    private Consumer<String> onMessage;
    private Consumer<Throwable> onClose;

    private WebSocketClient client;
    private WebSocketServer server;
    /** The open connection, of the client or of the server. */
    private volatile org.java_websocket.WebSocket connection;
    /** Counted down once the connection opens or closes; the blocking calls wait for it. */
    private volatile CountDownLatch settled;
    /** Set once onClose has been reported for the current connection. */
    private final AtomicBoolean closed = new AtomicBoolean();

    @Override
    public void onConnect(Runnable runnable) {
        onConnect = runnable;
    }

    @Override
    public void onMessage(Consumer<String> function) {
        onMessage = function;
    }

    @Override
    public void onClose(Consumer<Throwable> consumer) {
        onClose = consumer;
    }

    @Override
    public void connect(String toAddress) {
        // The state is reset before the client exists, since its callbacks may fire as soon as
        // connect() is called.
        starting();
        client = new WebSocketClient(URI.create(toAddress)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                opened(this);
            }

            @Override
            public void onMessage(String message) {
                // Runs on the library's connection thread, not the caller's.
                WebSocket.this.onMessage.accept(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Every close, even one the peer started normally, reaches onClose with the close
                // code and reason.
                closed(new SocketException("WebSocket closed (" + code + ") " + reason));
            }

            @Override
            public void onError(Exception ex) {
                closed(ex);
            }
        };
        // Daemon, so an open client doesn't keep the JVM alive after the frame loop ends.
        client.setDaemon(true);
        // Returns at once; the result arrives through onOpen, onClose or onError.
        client.connect();
    }

    @Override
    public void connectBlocking(String toAddress) {
        connect(toAddress);
        // Returns once the connection has opened or failed; a failure is reported to onClose, not
        // thrown.
        awaitSettled();
    }

    @Override
    public void accept(int port) {
        starting();
        server = new WebSocketServer(new InetSocketAddress(port)) {
            @Override
            public void onOpen(org.java_websocket.WebSocket conn, ClientHandshake handshake) {
                // One connection only: any later one is turned away.
                if (connection == null)
                    opened(conn);
                else
                    conn.close();
            }

            @Override
            public void onMessage(org.java_websocket.WebSocket conn, String message) {
                WebSocket.this.onMessage.accept(message);
            }

            @Override
            public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) {
                // Closes of turned-away connections are ignored, so they don't end the kept
                // connection.
                if (conn == connection)
                    closed(new SocketException("WebSocket closed (" + code + ") " + reason));
            }

            @Override
            public void onError(org.java_websocket.WebSocket conn, Exception ex) {
                // A null connection is an error of the server itself, such as a port in use.
                if (conn == null || conn == connection)
                    closed(ex);
            }

            @Override
            public void onStart() {
                // Nothing to do until a connection opens.
            }
        };
        server.setDaemon(true);
        // Returns at once; a bind failure arrives later through onError with a null connection.
        server.start();
    }

    @Override
    public void acceptBlocking(int port) {
        accept(port);
        awaitSettled();
    }

    /** Prepares for a new connection. */
    private void starting() {
        connection = null;
        closed.set(false);
        // A latch can't be reset, so each connection gets a new one. With a count of 1, whichever
        // of open or close comes first releases the waiters.
        settled = new CountDownLatch(1);
    }

    /** Waits until the connection opens or closes. */
    private void awaitSettled() {
        try {
            settled.await();
        } catch (InterruptedException e) {
            // Restores the interrupt status and closes, so no connection opens after the caller
            // has stopped waiting.
            Thread.currentThread().interrupt();
            close();
        }
    }

    /** Keeps the connection and reports it to onConnect. */
    private void opened(org.java_websocket.WebSocket connection) {
        // Stored before onConnect runs, so send works inside onConnect.
        this.connection = connection;
        onConnect.run();
        // Counted down after onConnect, so a blocking call returns only after onConnect has run.
        settled.countDown();
    }

    @Override
    public void send(String message) {
        connection.send(message);
    }

    @Override
    public void close() {
        closed(new SocketClosedByApplicationException());
    }

    /**
     * Closes the connection and the server, and reports the cause to onClose, once a connection.
     * The server is stopped on a thread of its own, since stopping waits for the server's thread,
     * which may be the one calling.
     */
    private void closed(Throwable cause) {
        if (!closed.compareAndSet(false, true))
            return;
        // Closing the client fires its onClose, which returns at once because closed is already
        // set.
        if (client != null)
            client.close();
        WebSocketServer server = this.server;
        if (server != null)
            MibeNia.startDaemon(() -> {
                try {
                    server.stop();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }, "MibeNia-WebSocket-stop");
        onClose.accept(cause);
        // Counted down after onClose, so a failed blocking call returns after onClose has run. A
        // second count down on a released latch does nothing.
        settled.countDown();
    }
}
