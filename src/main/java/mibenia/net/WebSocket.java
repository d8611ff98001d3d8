package mibenia.net;

import java.util.function.Consumer;

import mibenia.Natives;

/**
 * A WebSocket object. The client and server functionalities have
 * been combined together to produce extra flexibility.
 *
 * Uses a pimpl idiom to provide access to a native WebSocket instance.
 * Prefer encrypted WebSockets.
 */
public class WebSocket {
    /**
     * The state of the WebSocket.
     */
    public enum State {
        /**
         * The socket is closed or has not yet been accepted/connected.
         */
        CLOSED,
        /**
         * The socket is connecting or accepting.
         */
        CONNECTING,
        /**
         * The socket is connected.
         */
        CONNECTED
    }

    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static final Natives.WebSocket.Constructor CONSTRUCTOR =
            Natives._getConstructor("WebSocket");

    // Composition of native WebSocket.
    private final Natives.WebSocket nativeWebSocket;

    private Runnable onConnect;
    private Consumer<String> onMessage;
    private Consumer<Throwable> onClose;

    private State state = State.CLOSED;

    /**
     * Creates the WebSocket.
     */
    public WebSocket() {
        // Unlike TCPSocket and UDPSocket, no platform-specific check runs before the native
        // instance is built.
        nativeWebSocket = CONSTRUCTOR.construct();

        // Register callback handles.
        nativeWebSocket.onConnect(this::internalOnConnect);
        nativeWebSocket.onMessage(this::internalOnMessage);
        nativeWebSocket.onClose(this::internalOnClose);
    }

    /**
     * Connect socket to another socket.
     *
     * @param url the remote address with path and query string.
     *
     * @return this socket.
     */
    public WebSocket connect(String url) {
        // Connect and accept share the CLOSED precondition, so one instance acts as client or
        // server, never both at once.
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        // The state moves to CONNECTING before the native call, so a second connect or accept
        // during the attempt is rejected.
        state = State.CONNECTING;
        nativeWebSocket.connect(url);
        return this;
    }

    /**
     * Block until the connection opens. Alternatively, use
     *      {@code connect()} and wait for {@code onConnect()}.
     *
     * @param url the remote address with path and query string.
     *
     * @return this socket.
     */
    public WebSocket connectBlocking(String url) {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        // The state is set before blocking. If the native side reports the connection during the
        // call, the state is already CONNECTED when this returns.
        state = State.CONNECTING;
        nativeWebSocket.connectBlocking(url);
        return this;
    }

    /**
     * Accepts a new socket connection.
     *
     * @param port the port to bind to.
     *
     * @return this socket.
     */
    public WebSocket accept(int port) {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        // The port is given per call here, whereas TCPSocket binds it through setPort().
        state = State.CONNECTING;
        nativeWebSocket.accept(port);
        return this;
    }

    /**
     * Block until a connection is accepted.
     *
     * @param port the port to bind to.
     *
     * @return this socket.
     */
    public WebSocket acceptBlocking(int port) {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        state = State.CONNECTING;
        nativeWebSocket.acceptBlocking(port);
        return this;
    }

    /**
     * Sets the function that will run when the connection is successfully opened.
     *
     * Pimpl to internal connect function then onConnect.
     *
     * @param action the action to run.
     *
     * @return this socket.
     */
    public final WebSocket onConnect(Runnable action) {
        onConnect = action;
        return this;
    }

    /**
     * CONNECTED is set before the hook runs, so send() works from inside onConnect.
     */
    private void internalOnConnect() {
        state = State.CONNECTED;
        onConnect();
    }

    /**
     * Runs when the connection is successfully opened.
     *
     * Overridable method.
     */
    protected void onConnect() {
        if (onConnect != null) onConnect.run();
    }

    /**
     * Sets the function that will run when a message is received.
     *
     * Pimpl to internal message function then onMessage.
     *
     * @param action the action to run.
     *
     * @return this socket.
     */
    public final WebSocket onMessage(Consumer<String> action) {
        onMessage = action;
        return this;
    }

    /**
     * Messages stay raw strings. No SocketUtils decoding is applied, unlike TCPSocket and
     * UDPSocket.
     */
    private void internalOnMessage(String message) {
        onMessage(message);
    }

    /**
     * Runs when a message is received.
     *
     * Overridable method.
     *
     * @param message the message received.
     */
    protected void onMessage(String message) {
        if (onMessage != null) onMessage.accept(message);
    }

    /**
     * Sets the function that will run when the connection is closed.
     *
     * Pimpl to cleanup, then onClose.
     *
     * @param action the action to run.
     *
     * @return this socket.
     */
    public final WebSocket onClose(Consumer<Throwable> action) {
        onClose = action;
        return this;
    }

    private void internalOnClose(Throwable reason) {
        // Close events that arrive while already CLOSED are dropped, so onClose runs at most once
        // per connection attempt.
        if (state == State.CLOSED) return;

        // The state is reset before the hook, so onClose may reconnect or accept again.
        state = State.CLOSED;
        onClose(reason);
    }

    /**
     * Runs when the connection is closed.
     *
     * Overridable method.
     *
     * @param reason the throwable causing the connection to close.
     */
    protected void onClose(Throwable reason) {
        if (onClose != null) onClose.accept(reason);
    }

    /**
     * Send a message to {@code onMessage()} of the connected socket.
     * If socket is not connected, error.
     *
     * @param message the message to send.
     *
     * @return this socket.
     */
    public WebSocket send(String message) {
        // Sending is rejected while CONNECTING as well as while CLOSED.
        if (state != State.CONNECTED)
            throw new IllegalStateException("Socket must be connected.");

        nativeWebSocket.send(message);
        return this;
    }

    /**
     * Closes the connection.
     *
     * @return this socket.
     */
    public WebSocket close() {
        // This does not change the state. It stays set until the native side reports the close
        // through internalOnClose.
        if (state == State.CLOSED) throw new IllegalStateException("Socket may not be closed.");

        nativeWebSocket.close();
        return this;
    }

    /**
     * Gets the state of the socket.
     *
     * @return the state.
     */
    public State getState() {
        return state;
    }
}
