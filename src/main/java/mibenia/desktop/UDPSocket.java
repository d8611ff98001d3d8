package mibenia.desktop;

import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import mibenia.Natives;
import mibenia.net.SocketClosedByApplicationException;

/**
 * The UDPSocket native, on java.net: each message is one datagram of text. A datagram longer
 * than the buffer is cut to the buffer's size.
 */
final class UDPSocket implements Natives.UDPSocket {
    /** The local port to bind; 0 is any free port. */
    private int port;
    /** The size in bytes of the buffer that each datagram is received into. */
    private int bufferSize;

    /**
     * Called without null checks, so set these before open().
     */
    private mibenia.net.UDPSocket.OnMessageFunction<String> onMessage;
    private Consumer<Throwable> onClose;

    private volatile DatagramSocket socket;
    /** Set once onClose has been reported since the socket was opened. */
    private final AtomicBoolean closed = new AtomicBoolean();

    UDPSocket(int port, int bufferSize) {
        this.port = port;
        this.bufferSize = bufferSize;
    }

    @Override
    public void setBufferSize(int bufferSize) {
        // Takes effect at the next open(), which allocates the receive buffer.
        this.bufferSize = bufferSize;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void onMessage(mibenia.net.UDPSocket.OnMessageFunction<String> function) {
        onMessage = function;
    }

    @Override
    public void onClose(Consumer<Throwable> consumer) {
        onClose = consumer;
    }

    /**
     * Binds the port and receives datagrams in the background.
     * @throws UncheckedIOException if the port can't be bound.
     */
    @Override
    public void open() {
        // Reset so that this socket's end is reported once more after an earlier close.
        closed.set(false);
        // Binds on the caller's thread. Unlike TCPSocket, a bind failure throws here and is not
        // sent to onClose.
        DatagramSocket socket = FileManager.io(() -> new DatagramSocket(port));
        this.socket = socket;
        MibeNia.startDaemon(() -> {
            // One buffer serves every datagram; each message is decoded from it before the next
            // receive overwrites it.
            byte[] buffer = new byte[bufferSize];
            try {
                while (true) {
                    // A new packet each time, because receive shrinks a packet's length to the
                    // datagram it got.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // Only the received bytes are decoded. A datagram cut at the buffer's end can
                    // split a UTF-8 character, which then decodes as a replacement character.
                    onMessage.onMessage(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
                            packet.getAddress().getHostAddress(), packet.getPort());
                }
            } catch (Exception e) {
                // After close(), receive throws on the closed socket; closed is already set, so
                // nothing is reported twice.
                closed(e);
            }
        }, "MibeNia-UDPSocket-receive");
    }

    /**
     * Sends the message as one datagram.
     * @throws UncheckedIOException if it can't be sent.
     */
    @Override
    public void send(String msg, String address, int port) {
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        FileManager.io(() -> {
            // getByName may do a DNS lookup. An unknown host throws UnknownHostException, which is
            // rethrown unchecked.
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(address), port));
            return null;
        });
    }

    @Override
    public void close() {
        closed(new SocketClosedByApplicationException());
    }

    /** Closes the socket and reports the cause to onClose, once since it was opened. */
    private void closed(Throwable cause) {
        // Only the first cause is reported; later calls, such as the receive loop failing after
        // close(), return here.
        if (!closed.compareAndSet(false, true))
            return;
        socket.close();
        onClose.accept(cause);
    }

    @Override
    public int getPort() {
        // After binding, the real port, which differs from the set port when that was 0.
        return socket != null ? socket.getLocalPort() : port;
    }

    @Override
    public String getAddress() {
        return socket.getLocalAddress().getHostAddress();
    }
}
