/*
 * Static helpers that turn Serializable messages into strings and back through one shared native
 * serializer, so sockets can send objects as text.
 */
package mibenia.net;

import java.io.Serializable;

import mibenia.Natives;

final class SocketUtils {
    private static final Natives.ObjectSerializer NATIVE_OBJECT_SERIALIZER =
            ((Natives.ObjectSerializer.Constructor)Natives._getConstructor("ObjectSerializer")).construct();

    private SocketUtils() {}

    static String objectToString(Serializable object) {
        return NATIVE_OBJECT_SERIALIZER.serialize(object);
    }

    /**
     * The caller picks T; TCPSocket passes its own message type.
     */
    static <T extends Serializable> T stringToObject(String string) {
        return NATIVE_OBJECT_SERIALIZER.deserialize(string);
    }
}
