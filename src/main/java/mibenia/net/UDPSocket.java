package mibenia.net;

import java.io.Serializable;
import java.util.function.Consumer;

import mibenia.Natives;
import mibenia.PlatformSpecificDisabledException;
import mibenia.MibeNia;

/**
 * A User Datagram Protocol (UDP) socket object.
 *
 * Uses a pimpl idiom to provide access to a native UDP socket instance.
 *
 * Differs from {@code TCPSocket} as it does not support connecting,
 * only messaging, and so {@code onMessage()} also receives the remote
 * address and port.
 *
 * @param <T> the message type.
 *
 * @see TCPSocket
 */
public class UDPSocket<T extends Serializable> {
    /**
     * The state of the socket.
     */
    public enum State {
        /**
         * The socket is not open.
         */
        CLOSED,
        /**
         * The socket is open.
         */
        OPEN
    }

    /**
     * Message receiving function with remote socket parameters.
     *
     * @param <T> the message type.
     */
    @FunctionalInterface
    public interface OnMessageFunction<T> {
        /**
         * Message received, with remote address and port.
         *
         * @param message the message received.
         * @param address the remote address.
         * @param port the remote port.
         */
        void onMessage(T message, String address, int port);
    }

    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static final Natives.UDPSocket.Constructor CONSTRUCTOR =
            Natives._getConstructor("UDPSocket");

    // Composition of native UDP socket.
    private final Natives.UDPSocket nativeUDPSocket;

    private OnMessageFunction<T> onMessage;
    private Consumer<Throwable> onClose;

    private State state = State.CLOSED;

    /**
     * Creates a socket on any free port, unless {@code setPort()} sets one.
     *
     * @param bufferSize the size of the receiving buffer.
     *
     * @throws PlatformSpecificDisabledException if the UDPSocket
     * platform specific is disabled.
     */
    public UDPSocket(int bufferSize) throws PlatformSpecificDisabledException {
        // Runs before the native socket is built, so a disabled platform specific throws before
        // any native instance exists.
        MibeNia.requirePlatformSpecificEnabled(getClass(), "UDPSocket");

        // Port 0 asks for any free port, as the constructor documentation says. getPort() reports
        // the port actually bound.
        nativeUDPSocket = CONSTRUCTOR.construct(0, bufferSize);

        // Register callback handles.
        nativeUDPSocket.onMessage(this::internalOnMessage);
        nativeUDPSocket.onClose(this::internalOnClose);
    }

    /**
     * Creates a socket on the given port.
     *
     * @param port the port to bind the socket to.
     * @param bufferSize the size of the receiving buffer.
     *
     * @throws PlatformSpecificDisabledException if the UDPSocket
     * platform specific is disabled.
     */
    public UDPSocket(int port, int bufferSize) throws PlatformSpecificDisabledException {
        MibeNia.requirePlatformSpecificEnabled(getClass(), "UDPSocket");

        nativeUDPSocket = CONSTRUCTOR.construct(port, bufferSize);

        // Register callback handles.
        nativeUDPSocket.onMessage(this::internalOnMessage);
        nativeUDPSocket.onClose(this::internalOnClose);
    }

    /**
     * Sets the port of the socket.
     *
     * @param port the port to set.
     *
     * @return this socket.
     */
    public UDPSocket<T> setPort(int port) {
        // The port may change only while CLOSED. An open socket keeps its binding.
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        nativeUDPSocket.setPort(port);
        return this;
    }

    /**
     * Sets the receiving buffer size.
     *
     * @param bufferSize the size to set.
     *
     * @return this socket.
     */
    public UDPSocket<T> setBufferSize(int bufferSize) {
        // The buffer size likewise changes only while CLOSED.
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        nativeUDPSocket.setBufferSize(bufferSize);
        return this;
    }

    /**
     * Opens the datagram socket.
     *
     * @return this socket.
     */
    public UDPSocket<T> open() {
        // A second open() without an intervening close is rejected.
        if (state != State.CLOSED)
            throw new IllegalStateException("Socket must be closed.");

        // The native open runs before the state changes. If it throws, the state stays CLOSED and
        // open() can be retried. TCPSocket instead sets CONNECTING first.
        nativeUDPSocket.open();
        state = State.OPEN;
        return this;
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
    public final UDPSocket<T> onMessage(OnMessageFunction<T> action) {
        onMessage = action;
        return this;
    }

    /**
     * The sender's address and port are passed through with every decoded message, because
     * datagrams have no fixed peer.
     */
    private void internalOnMessage(String message, String address, int port) {
        onMessage(SocketUtils.stringToObject(message), address, port);
    }

    /**
     * Runs when a message is received.
     *
     * Overridable method.
     *
     * @param message the message received.
     * @param address the remote address.
     * @param port the remote port.
     */
    protected void onMessage(T message, String address, int port) {
        if (onMessage != null) onMessage.onMessage(message, address, port);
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
    public final UDPSocket<T> onClose(Consumer<Throwable> action) {
        onClose = action;
        return this;
    }

    private void internalOnClose(Throwable reason) {
        // Close events that arrive while already CLOSED are dropped, so onClose runs at most once
        // per open().
        if (state == State.CLOSED) return;

        // The state is reset before the hook, so onClose may call open() again.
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
     * No connection method, instead send to the remote address and port.
     * If socket is not open, error.
     *
     * @param message the message to send.
     * @param address the remote address.
     * @param port the remote port.
     *
     * @return this socket.
     */
    public UDPSocket<T> send(T message, String address, int port) {
        // Only OPEN is required. Each datagram names its own destination.
        if (state != State.OPEN)
            throw new IllegalStateException("Socket must be open.");

        nativeUDPSocket.send(SocketUtils.objectToString(message), address, port);
        return this;
    }

    /**
     * Closes the connection.
     *
     * @return this socket.
     */
    public UDPSocket<T> close() {
        // This does not change the state. It stays OPEN until the native side reports the close
        // through internalOnClose.
        if (state == State.CLOSED) throw new IllegalStateException("Socket must be open.");

        nativeUDPSocket.close();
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
        return nativeUDPSocket.getPort();
    }

    /**
     * Get the local address.
     *
     * @return the local address.
     */
    public String getAddress() {
        return nativeUDPSocket.getAddress();
    }
}
