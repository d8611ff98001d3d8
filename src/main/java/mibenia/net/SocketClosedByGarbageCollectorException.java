/*
 * Unchecked exception whose fixed message says the garbage collector closed the socket.
 */
package mibenia.net;

public class SocketClosedByGarbageCollectorException extends RuntimeException {
    public SocketClosedByGarbageCollectorException() {
        super("Socket was closed by garbage collector");
    }
}
