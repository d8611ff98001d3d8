/*
 * Unchecked exception whose fixed message says the application closed the socket.
 */
package mibenia.net;

public class SocketClosedByApplicationException extends RuntimeException {
    public SocketClosedByApplicationException() {
        super("Socket was closed by application");
    }
}
