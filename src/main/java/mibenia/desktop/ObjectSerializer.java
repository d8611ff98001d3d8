package mibenia.desktop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Base64;

import mibenia.Natives;

/**
 * The ObjectSerializer native: Java serialization, as Base64 text with no line breaks.
 */
final class ObjectSerializer implements Natives.ObjectSerializer {
    @Override
    public String serialize(Serializable object) {
        // The basic encoder writes no line breaks, which keeps one message on one TCP line.
        return Base64.getEncoder().encodeToString(toBytes(object));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(String string) {
        // Invalid Base64 throws IllegalArgumentException. The cast is unchecked, so a wrong type
        // fails only where the caller assigns the result.
        return (T) fromBytes(Base64.getDecoder().decode(string));
    }

    /** Serializes an object to bytes; FileManager writes objects with it too. */
    static byte[] toBytes(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Read after the stream is closed, since closing flushes the bytes it still buffers.
        return bytes.toByteArray();
    }

    /** Reads back an object written by {@link #toBytes(Object)}. */
    static Object fromBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            // The stored object's class is not on this classpath.
            throw new IllegalArgumentException(e);
        }
    }
}
