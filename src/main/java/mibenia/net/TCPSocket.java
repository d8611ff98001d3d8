package mibenia.net;

import java.io.Serializable;
import java.util.function.Consumer;

import mibenia.Natives;
import mibenia.PlatformSpecificDisabledException;
import mibenia.MibeNia;

/**
 * A Transmission Control Protocol (TCP) socket object.
 *
 * Uses a pimpl idiom to provide access to a native TCP socket instance.
 *
 * @param <T> the message type.
 *
 * @see UDPSocket
 */
public class TCPSocket<T extends Serializable> {
    /**
     *  The state of the socket.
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
    private static final Natives.TCPSocket.Constructor CONSTRUCTOR =
            Natives._getConstructor("TCPSocket");

    // Composition of native TCP socket.
    private final Natives.TCPSocket nativeTCPSocket;

    private Runnable onConnect;
    private Consumer<T> onMessage;
    private Consumer<Throwable> onClose;

    private State state = State.CLOSED;

    /**
     * Creates a socket.
     *
     * @throws PlatformSpecificDisabledException if the TCPSocket
     * platform specific is disabled.
     */
    public TCPSocket() throws PlatformSpecificDisabledException {
        // Runs before the native socket is built, so a disabled platform specific throws before
        // any native instance exists.
        MibeNia.requirePlatformSpecificEnabled(getClass(), "TCPSocket");

        nativeTCPSocket = CONSTRUCTOR.construct();

        // Register callback handles.
        nativeTCPSocket.onConnect(this::internalOnConnect);
        // These wrappers are registered right after construction, so every native event goes
        // through the state tracking below before it reaches the overridable hooks.
        nativeTCPSocket.onMessage(this::internalOnMessage);
        nativeTCPSocket.onClose(this::internalOnClose);
    }

    /**
     * Creates a socket on the given port.
     *
     * @param port the port to bind the socket to.
     *
     * @throws PlatformSpecificDisabledException if the TCPSocket
     * platform specific is disabled.
     */
    public TCPSocket(int port) throws PlatformSpecificDisabledException {
        MibeNia.requirePlatformSpecificEnabled(getClass(), "TCPSocket");

        nativeTCPSocket = CONSTRUCTOR.construct();
        // The port is set before the callbacks are registered, matching the state a setPort() call
        // would leave.
        nativeTCPSocket.setPort(port);

        // Register callback handles.
        nativeTCPSocket.onConnect(this::internalOnConnect);
        nativeTCPSocket.onMessage(this::internalOnMessage);
        nativeTCPSocket.onClose(this::internalOnClose);
    }

    /**
     * Sets the port of the socket.
     *
     * @param port the port to set.
     *
     * @return this socket.
     */
    public TCPSocket<T> setPort(int port) {
        // The port may change only while CLOSED. A connecting or connected socket keeps its port.
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        nativeTCPSocket.setPort(port);
        return this;
    }

    /**
     * Connect socket to another socket.
     *
     * @param address the address to connect to.
     * @param port the port to connect to.
     *
     * @return this socket.
     */
    public TCPSocket<T> connect(String address, int port) {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        // The state moves to CONNECTING before the native call, so a second connect or accept
        // during the attempt is rejected. Only internalOnConnect sets CONNECTED.
        state = State.CONNECTING;
        nativeTCPSocket.connect(address, port);
        return this;
    }

    /**
     * Block until the connection opens. Alternatively, use
     *      {@code connect()} and wait for {@code onConnect()}.
     *
     * @param address the address to connect to.
     * @param port the port to connect to.
     *
     * @return this socket.
     */
    public TCPSocket<T> connectBlocking(String address, int port) {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        // The state is set before blocking. If the native side reports the connection during the
        // call, the state is already CONNECTED when this returns.
        state = State.CONNECTING;
        nativeTCPSocket.connectBlocking(address, port);
        return this;
    }

    /**
     * Accepts a new socket connection.
     *
     * @return this socket.
     */
    public TCPSocket<T> accept() {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        state = State.CONNECTING;
        nativeTCPSocket.accept();
        return this;
    }

    /**
     * Block until a connection is accepted.
     *
     * @return this socket.
     */
    public TCPSocket<T> acceptBlocking() {
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        state = State.CONNECTING;
        nativeTCPSocket.acceptBlocking();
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
    public final TCPSocket<T> onConnect(Runnable action) {
        onConnect = action;
        return this;
    }

    /**
     * CONNECTED is set before the hook runs, so send() and getConnectedPort() work from inside
     * onConnect.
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
        // A null action makes this a no-op.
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
    public final TCPSocket<T> onMessage(Consumer<T> action) {
        onMessage = action;
        return this;
    }

    /**
     * Every incoming string is decoded to T before onMessage sees it. Overrides receive the
     * decoded object.
     */
    private void internalOnMessage(String message) {
        onMessage(SocketUtils.<T>stringToObject(message));
    }

    /**
     * Runs when a message is received.
     *
     * Overridable method.
     *
     * @param message the message received.
     */
    protected void onMessage(T message) {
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
    public final TCPSocket<T> onClose(Consumer<Throwable> action) {
        onClose = action;
        return this;
    }

    private void internalOnClose(Throwable reason) {
        // Close events that arrive while already CLOSED are dropped, so onClose runs at most once
        // per connection attempt.
        if (state == State.CLOSED) return;

        // The state is reset before the hook, so onClose may call connect() or accept() again.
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
     * Send serialised object to {@code onMessage()} of the connected
     * socket. If socket is not connected, error.
     *
     * @param message the message to send.
     *
     * @return this socket.
     */
    public TCPSocket<T> send(T message) {
        // Sending is rejected while CONNECTING as well as while CLOSED.
        if (state != State.CONNECTED)
            throw new IllegalStateException("Socket must be connected.");

        nativeTCPSocket.send(SocketUtils.objectToString(message));
        return this;
    }

    /**
     * Closes the connection.
     *
     * @return this socket.
     */
    public TCPSocket<T> close() {
        // This does not change the state. It stays CONNECTING or CONNECTED until the native side
        // reports the close through internalOnClose.
        if (state == State.CLOSED) throw new IllegalStateException("Socket may not be closed.");

        nativeTCPSocket.close();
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

    /**
     * Get the local port.
     *
     * @return the local port.
     */
    public int getPort() {
        // No state check here. The local port can be read in any state.
        return nativeTCPSocket.getPort();
    }

    /**
     * Get the local address.
     *
     * @return the local address.
     */
    public String getAddress() {
        return nativeTCPSocket.getAddress();
    }

    /**
     * Get the connected remote port.
     *
     * @return the connected remote port. Throws if not connected.
     */
    public int getConnectedPort() {
        // The remote endpoint is available only while CONNECTED.
        if (getState() != State.CONNECTED)
            throw new IllegalStateException("Socket must be connected.");

        return nativeTCPSocket.getConnectedPort();
    }

    /**
     * Get the connected address.
     *
     * @return the connected address. Throws if not connected.
     */
    public String getConnectedAddress() {
        if (getState() != State.CONNECTED)
            throw new IllegalStateException("Socket must be connected.");

        return nativeTCPSocket.getConnectedAddress();
    }
}
