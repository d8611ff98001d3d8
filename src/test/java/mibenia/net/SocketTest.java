/*
 * Tests TCP, UDP and WebSocket wrappers over loopback, each inside a started test game. The run
 * helper enables TCPSocket and UDPSocket before the body and exits the game after it. Callbacks
 * feed blocking queues and a latch, so the test thread can wait, with timeouts, for work done on
 * socket threads. The Order annotation places socketsNeedEnablingFirst ahead of the tests that
 * enable sockets.
 */
package mibenia.net;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import mibenia.MibeNia;
import mibenia.PlatformSpecificDisabledException;
import mibenia.desktop.TestGame;
import mibenia.math.Vec2;

/** Sockets on loopback, with ports that the system picks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocketTest {
    /** Runs a test body as a game that enables TCP and UDP sockets, then exits. */
    private static void run(Body body) throws Exception {
        TestGame.run(() -> {
            MibeNia.enablePlatformSpecific(TCPSocket.class);
            MibeNia.enablePlatformSpecific(UDPSocket.class);
            try {
                body.run();
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so a failure in Body is rethrown as an
                // AssertionError that carries the cause.
                throw new AssertionError(e);
            }
            MibeNia.exit();
        });
    }

    /**
     * Exists so that bodies may throw checked exceptions, which a Runnable cannot.
     */
    private interface Body {
        void run() throws Exception;
    }

    /** A port where nothing listens now. */
    private static int freePort() throws IOException {
        // Port 0 makes the system pick a free port; try-with-resources closes the probe, which
        // releases that port for the test to use.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    @Test
    @Order(1)
    void socketsNeedEnablingFirst() throws Exception {
        TestGame.run(() -> {
            // Without enablePlatformSpecific, both constructors throw before any socket is made.
            assertThrows(PlatformSpecificDisabledException.class, () -> new TCPSocket<Vec2>());
            assertThrows(PlatformSpecificDisabledException.class, () -> new UDPSocket<Vec2>(0, 1024));
            MibeNia.exit();
        });
    }

    @Test
    void tcpCarriesObjectsBothWaysAndCloseEndsBothSides() throws Exception {
        run(() -> {
            BlockingQueue<Vec2> serverGot = new LinkedBlockingQueue<>(), clientGot = new LinkedBlockingQueue<>();
            BlockingQueue<Throwable> serverClosed = new LinkedBlockingQueue<>(), clientClosed = new LinkedBlockingQueue<>();
            CountDownLatch accepted = new CountDownLatch(1);
            // setPort(0) lets the system choose the port, and getPort then reports the actual port
            // for the client to dial.
            TCPSocket<Vec2> server = new TCPSocket<Vec2>().setPort(0)
                    .onConnect(accepted::countDown).onMessage(serverGot::add).onClose(serverClosed::add).accept();
            TCPSocket<Vec2> client = new TCPSocket<Vec2>().onMessage(clientGot::add).onClose(clientClosed::add)
                    .connectBlocking("127.0.0.1", server.getPort());
            // onConnect may run on another thread, so the test waits up to 5 s for the server side
            // to register the connection.
            assertTrue(accepted.await(5, SECONDS));
            assertEquals("127.0.0.1", client.getConnectedAddress());
            assertEquals(server.getPort(), client.getConnectedPort());
            // Each side reports the other's local port as its connected port.
            assertEquals(client.getPort(), server.getConnectedPort());

            client.send(new Vec2(1, 2));
            assertEquals(new Vec2(1, 2), serverGot.poll(5, SECONDS));
            server.send(new Vec2(3, 4));
            assertEquals(new Vec2(3, 4), clientGot.poll(5, SECONDS));

            client.close();
            assertEquals(TCPSocket.State.CLOSED, client.getState());
            // poll has no timeout here, so the client's close reason must already be queued when
            // close returns.
            assertInstanceOf(SocketClosedByApplicationException.class, clientClosed.poll());
            // The server sees the client's close as an EOFException and moves to CLOSED.
            assertInstanceOf(EOFException.class, serverClosed.poll(5, SECONDS));
            assertEquals(TCPSocket.State.CLOSED, server.getState());
        });
    }

    @Test
    void tcpErrorPaths() throws Exception {
        run(() -> {
            // Sending on a socket that never connected throws IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new TCPSocket<Vec2>().send(new Vec2()));
            BlockingQueue<Throwable> closed = new LinkedBlockingQueue<>();
            // Nothing listens on a port from freePort, so the connection is refused: onClose
            // receives a ConnectException before connectBlocking returns, and the socket ends
            // CLOSED.
            TCPSocket<Vec2> refused = new TCPSocket<Vec2>().onClose(closed::add).connectBlocking("127.0.0.1", freePort());
            assertInstanceOf(ConnectException.class, closed.poll());
            assertEquals(TCPSocket.State.CLOSED, refused.getState());

            int port = freePort();
            // A port given to the constructor is bound as given.
            TCPSocket<Vec2> onPort = new TCPSocket<Vec2>(port).accept();
            assertEquals(port, onPort.getPort());
            onPort.close();
        });
    }

    @Test
    void udpExchangesMessagesWithTheSendersPort() throws Exception {
        run(() -> {
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            // The handler receives the sender's address and port with each message, and the string
            // it builds captures both the length and the port.
            UDPSocket<String> receiver = new UDPSocket<String>(65_000)
                    .onMessage((message, address, port) -> got.add(message.length() + " chars from " + port)).open();
            // Port 0 lets the system pick the sender's port, which the receiver should then
            // report.
            UDPSocket<String> sender = new UDPSocket<String>(0, 1024).open();
            sender.send("hi", "127.0.0.1", receiver.getPort());
            // "hi" is 2 characters, so this checks the content and that the reported port is the
            // sender's port.
            assertEquals("2 chars from " + sender.getPort(), got.poll(5, SECONDS));
            // Longer than the default buffer, once serialized.
            sender.send("x".repeat(20_000), "127.0.0.1", receiver.getPort());
            // The 20000-character string arrives whole, with its length intact.
            assertEquals("20000 chars from " + sender.getPort(), got.poll(5, SECONDS));
            // Sending on a UDP socket that was never opened throws IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new UDPSocket<String>(1024).send("x", "127.0.0.1", 1));
            receiver.close();
            sender.close();
            assertEquals(UDPSocket.State.CLOSED, receiver.getState());
        });
    }

    @Test
    void webSocketCarriesTextBothWays() throws Exception {
        run(() -> {
            int port = freePort();
            BlockingQueue<String> serverGot = new LinkedBlockingQueue<>(), clientGot = new LinkedBlockingQueue<>();
            BlockingQueue<Throwable> serverClosed = new LinkedBlockingQueue<>(), clientClosed = new LinkedBlockingQueue<>();
            WebSocket server = new WebSocket().onMessage(serverGot::add).onClose(serverClosed::add);
            // acceptBlocking blocks until a client connects, so it runs on its own thread while
            // this thread connects.
            Thread accepting = new Thread(() -> server.acceptBlocking(port));
            accepting.start();
            WebSocket client = new WebSocket().onMessage(clientGot::add);
            // The server binds on its own thread; until then a connection is refused.
            for (int tries = 0; tries < 100 && client.connectBlocking("ws://localhost:" + port).getState() != WebSocket.State.CONNECTED; tries++)
                Thread.sleep(50);
            // The retry loop allows up to 100 tries, 50 ms apart, or about 5 s; once
            // acceptBlocking returns, the server should be CONNECTED.
            accepting.join(5000);
            assertEquals(WebSocket.State.CONNECTED, server.getState());

            client.send("ping");
            assertEquals("ping", serverGot.poll(5, SECONDS));
            server.send("pong");
            assertEquals("pong", clientGot.poll(5, SECONDS));

            // onClose is attached just before close, so the client's queue receives only the close
            // reason.
            client.onClose(clientClosed::add).close();
            assertInstanceOf(SocketClosedByApplicationException.class, clientClosed.poll());
            // The server sees the client's close as a SocketException and moves to CLOSED.
            assertInstanceOf(SocketException.class, serverClosed.poll(5, SECONDS));
            assertEquals(WebSocket.State.CLOSED, server.getState());
        });
    }
}
