package mibenia.desktop;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import mibenia.Natives;
import mibenia.net.SocketClosedByApplicationException;

/**
 * The TCPSocket native, on java.net: one connection, accepted or connected. Each message is sent
 * as one line; the ObjectSerializer's text that the wrapper sends has no line breaks.
 */
final class TCPSocket implements Natives.TCPSocket {
    /** The size in bytes of the buffer that incoming messages are read through. */
    private final int bufferSize;
    /** The local port to accept on; 0 is any free port. */
    private int port;

    /**
     * These callbacks are called without null checks, so they must be set before connecting or
     * accepting.
     */
    private Runnable onConnect;
    private Consumer<String> onMessage;
    private Consumer<Throwable> onClose;

    /**
     * Volatile because the connect or accept thread sets these fields while send, close and the
     * getters read them from other threads.
     */
    private volatile ServerSocket server;
    private volatile Socket socket;
    /** Set once onClose has been reported for the current connection. */
    private final AtomicBoolean closed = new AtomicBoolean();

    TCPSocket(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void onConnect(Runnable runnable) {
        onConnect = runnable;
    }

    @Override
    public void onMessage(Consumer<String> consumer) {
        onMessage = consumer;
    }

    @Override
    public void onClose(Consumer<Throwable> consumer) {
        onClose = consumer;
    }

    @Override
    public void connect(String toAddress, int port) {
        // Failures go to onClose and are never thrown to the caller.
        MibeNia.startDaemon(() -> connectBlocking(toAddress, port), "MibeNia-TCPSocket-connect");
    }

    @Override
    public void connectBlocking(String toAddress, int port) {
        // Reset so that this connection's end is reported once more, even after an earlier close.
        closed.set(false);
        try {
            opened(new Socket(toAddress, port));
        } catch (IOException e) {
            closed(e);
        }
    }

    @Override
    public void accept() {
        // bind() runs on the caller's thread, so a bind failure reaches onClose before this
        // returns, and getPort gives the real port right away.
        if (bind())
            MibeNia.startDaemon(this::acceptConnection, "MibeNia-TCPSocket-accept");
    }

    @Override
    public void acceptBlocking() {
        if (bind())
            acceptConnection();
    }

    /** Binds the server socket to the port; a failure is reported to onClose. */
    private boolean bind() {
        closed.set(false);
        try {
            server = new ServerSocket(port);
            return true;
        } catch (IOException e) {
            closed(e);
            return false;
        }
    }

    /** Accepts one connection, then closes the server socket. */
    private void acceptConnection() {
        // The try closes the server after one accept, so the socket never takes a second
        // connection.
        try (ServerSocket server = this.server) {
            opened(server.accept());
        } catch (IOException e) {
            closed(e);
        }
    }

    /** Reports the connection to onConnect, then reads its messages in the background. */
    private void opened(Socket socket) throws IOException {
        // Stored before onConnect runs, so send works inside onConnect.
        this.socket = socket;
        BufferedReader in = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8), bufferSize);
        onConnect.run();
        MibeNia.startDaemon(() -> {
            try {
                // readLine drops the line ending, "\n" or "\r\n". A message that contains a line
                // break arrives as several messages.
                for (String line; (line = in.readLine()) != null; )
                    onMessage.accept(line);
                // A null line means the peer closed its end.
                closed(new EOFException("The peer closed the connection."));
            } catch (Exception e) {
                // Also catches exceptions thrown by onMessage; such an exception ends reading and
                // closes the connection.
                closed(e);
            }
        }, "MibeNia-TCPSocket-read");
    }

    @Override
    public synchronized void send(String message) {
        try {
            socket.getOutputStream().write((message + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            closed(e);
        }
    }

    @Override
    public void close() {
        closed(new SocketClosedByApplicationException());
    }

    /** Closes the sockets and reports the cause to onClose, once a connection. */
    private void closed(Throwable cause) {
        // Only the first cause is reported, for example the reader's EOF or close(), whichever
        // comes first. Any later call returns here.
        if (!closed.compareAndSet(false, true))
            return;
        // The server may already be closed after accepting; closing it again is harmless.
        closeQuietly(server);
        closeQuietly(socket);
        onClose.accept(cause);
    }

    /** Closes a socket, if there is one, ignoring a failure to close it. */
    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException ignored) {
            // Closing is all that is left to do with it.
        }
    }

    @Override
    public int getPort() {
        // Prefers the connected socket, then the bound server (the real port when 0 was asked
        // for), then the port that was set.
        return socket != null ? socket.getLocalPort() : server != null ? server.getLocalPort() : port;
    }

    @Override
    public String getAddress() {
        // Before a connection, this is the server's bind address, the wildcard address when no
        // address was given.
        return (socket != null ? socket.getLocalAddress() : server.getInetAddress()).getHostAddress();
    }

    @Override
    public String getConnectedAddress() {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public int getConnectedPort() {
        return socket.getPort();
    }
}
