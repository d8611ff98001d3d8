package mibenia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * A container used to store run-time context-specific classes, and
 * acts as an intermediary between those high-level actions. That means
 * when you force a specific platform-context, to a generic/base class,
 * it will just use that platform-specific natives class attached to the
 * platform under the hood.<br>
 * This is useful for specific places, only, where you know you can reliably have
 * a specific platform context and therefore reliably use its corresponding
 * natives.
 */
public final class Natives {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private Natives() {}

    /** @hidden Used to ensure that privileged flags are only set by the engine runtime. */
    private static boolean mutable = true;

    /** A core constructor map where all platform-specific natives are stored. */
    private static final HashMap<String, Constructor> CONSTRUCTORS = new HashMap<>();

    /**
     * <b>Only</b> for used by the engine runtime to initiate a native construction.
     * @param constructor The constructor to add.
     */
    public static void _addConstructor(Constructor constructor) throws CallerNotEngineRuntimeException {
        // Registration is refused once _freeze has run, so the set of natives cannot change after
        // that point.
        if (!mutable) throw new CallerNotEngineRuntimeException();
        // A class name may be registered only once; a second constructor for the same name is
        // rejected instead of replacing the first.
        if (CONSTRUCTORS.containsKey(constructor.getClassName()))
            throw new CallerNotEngineRuntimeException();
        CONSTRUCTORS.put(constructor.getClassName(), constructor);
    }

    /**
     * <b>Only</b> for used by the engine runtime to freeze further construction registration.
     */
    public static void _freeze() throws CallerNotEngineRuntimeException {
        // Freezing is one-way: the flag is never set back to true, so a second call throws.
        if (!mutable) throw new CallerNotEngineRuntimeException();
        mutable = false;
    }

    /**
     * <b>Only</b> for used by the engine runtime to get and remove a constructor for a particular class.
     * @param name The constructor's class name to get.
     * @return The constructor for that class.
     * @param <C> The return type.
     */
    public static <C extends Constructor> C _getConstructor(String name) throws CallerNotEngineRuntimeException {
        // An unregistered name, or one already taken, throws rather than returning null.
        if (!CONSTRUCTORS.containsKey(name))
            throw new CallerNotEngineRuntimeException();
        // The cast is unchecked; if the caller asks for the wrong Constructor subtype, the failure
        // surfaces at the caller's use site.
        C c = (C) CONSTRUCTORS.get(name);
        // Removing the entry means each constructor can be fetched once only; a later request for
        // the same name throws.
        CONSTRUCTORS.remove(name);
        return c;
    }

    /**
     * A base constructor class for Natives.
     */
    public interface Constructor {
        /** @hidden To get the class name of the generics. */
        String getClassName();
    }

    /**
     * The MibeNia class is intended to have its natives provided using MibeNia.Constructor, instead of
     * the normal methods intended for override in platform-specific versions. This allows the core MibeNia
     * class (which contains core logic) to essentially call natives directly, without breaking.
     */
    public interface MibeNia {
        /**
         * The Constructor class for MibeNia.
         */
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'MibeNia' is the target class being created. */
            default String getClassName() { return "MibeNia"; }

            /**
             * Construct and return the resulting MibeNia instance.
             * @return The final instance of the MibeNia class.
             */
            MibeNia construct();
        }

        /** @see MibeNia#log(String) */
        void log(String content);
        /** @see MibeNia#err(String) */
        void err(String content);
        /** @see MibeNia#deltaTime() */
        double getDeltaTime();
        /** @see MibeNia#exit() */
        void exit();
        /** @see MibeNia#_multiThreadRunnables(Runnable[], String[]) */
        void multiThreadRunnables(Runnable[] runnables, String[] subThreadNames);
        /** @see MibeNia#_getThreadID() */
        long getThreadID();
    }

    /**
     * Natives for Resource; its constructor registers under the name "Resource" and builds one
     * instance per asset path.
     */
    public interface Resource {
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'Resource' is the target class being created. */
            default String getClassName() { return "Resource"; }

            /**
             * Construct and return the resulting Resource instance.
             * @param resourcePath The path to the resource, inside the asset directory.
             * @return The final instance of the Resource class.
             */
            Resource construct(String resourcePath);
        }
        /** @see Resource#getPath() */
        String getPath();
        /** @see Resource#getString() */
        String getString();
    }


    /**
     * Natives for FileManager, registered under the name "FileManager".
     */
    public interface FileManager {
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'FileManager' is the target class being created.*/
            default String getClassName() { return "FileManager"; }

            /**
             * Construct and return the resulting FileManager instance.
             * @return The final instance of the FileManager class.
             */
            FileManager construct();
        }

        /** @see FileManager#fileExists(String) */
        boolean fileExists(String path);

        /** @see FileManager#filesIn(String) */
        String[] filesIn(String path);
        /** @see FileManager#directoriesIn(String) */
        String[] directoriesIn(String path);

        /** @see FileManager#writeFileObject(String, Object)  */
        void writeFileObject(String file, Object object);
        /** @see FileManager#writeFileBytes(String, byte[])  */
        void writeFileBytes(String file, byte[] bytes);
        /** @see FileManager#writeFileString(String, String)  */
        void writeFileString(String file, String string);

        /** @see FileManager#readFileObject(String) */
        Object readFileObject(String file);
        /** @see FileManager#readFileBytes(String) */
        byte[] readFileBytes(String file);
        /** @see FileManager#readFileString(String) */
        String readFileString(String file);

        /** @see FileManager#deleteFile(String)  */
        void deleteFile(String file);
        /** @see FileManager#copyFile(String, String) */
        void copyFile(String source, String destination);
    }

    /**
     * Natives for TCPSocket; the constructor offers a default and an explicit buffer size, both
     * under the name "TCPSocket".
     */
    public interface TCPSocket {
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'TCPSocket' is the target class being created. */
            default String getClassName() { return "TCPSocket"; }

            /**
             * Construct and return the resulting TCPSocket instance.
             * @return The final instance of the TCPSocket class.
             */
            TCPSocket construct();

            /**
             * Construct and return the resulting TCPSocket instance.
             * @param bufferSize The buffer size (in bytes) to use.
             * @return The final instance of the TCPSocket class.
             */
            TCPSocket construct(int bufferSize);
        }

        /** @see TCPSocket#setPort(int) */
        void setPort(int port);

        /** @see TCPSocket#onConnect(Runnable) */
        void onConnect(Runnable runnable);
        /** @see TCPSocket#onMessage(Consumer) */
        void onMessage(Consumer<String> consumer);
        /** @see TCPSocket#onClose(Consumer) */
        void onClose(Consumer<Throwable> consumer);

        /** @see TCPSocket#connect(String, int) */
        void connect(String toAddress, int port);
        /** @see TCPSocket#connectBlocking(String, int) */
        void connectBlocking(String toAddress, int port);
        /** @see TCPSocket#accept() */
        void accept();
        /** @see TCPSocket#acceptBlocking() */
        void acceptBlocking();
        /** @see TCPSocket#send(String)  */
        void send(String message);
        /** @see TCPSocket#close()  */
        void close();

        /** @see TCPSocket#getPort() */
        int getPort();

        /** @see TCPSocket#getAddress() */
        String getAddress();
        /** @see TCPSocket#getConnectedAddress() */
        String getConnectedAddress();
        /** @see TCPSocket#getConnectedPort() */
        int getConnectedPort();
    }

    /**
     * Natives for UDPSocket; a port is required at construction, and a buffer size is optional.
     */
    public interface UDPSocket {
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'UDPSocket' is the target class being created. */
            default String getClassName() { return "UDPSocket"; }

            /**
             * Construct and return the resulting UDPSocket instance.
             * @param port The port to use.
             * @return The final instance of the UDPSocket class.
             */
            UDPSocket construct(int port);

            /**
             * Construct and return the resulting UDPSocket instance.
             * @param port The port to use.
             * @param bufferSize the buffer size to use.
             * @return The final instance of the UDPSocket class.
             */
            UDPSocket construct(int port, int bufferSize);
        }

        /** @see UDPSocket#setBufferSize(int) */
        void setBufferSize(int bufferSize);
        /** @see UDPSocket#setPort(int) */
        void setPort(int port);

        /** @see UDPSocket#onMessage(mibenia.net.UDPSocket.OnMessageFunction) */
        void onMessage(mibenia.net.UDPSocket.OnMessageFunction<String> function);
        /** @see UDPSocket#onClose(Consumer) */
        void onClose(Consumer<Throwable> consumer);

        /** @see UDPSocket#open() */
        void open();
        /** @see UDPSocket#send(String, String, int) */
        void send(String msg, String address, int port);
        /** @see UDPSocket#close() */
        void close();

        /** @see UDPSocket#getPort() */
        int getPort();

        /** @see UDPSocket#getAddress() */
        String getAddress();
    }

    /**
     * Natives for WebSocket, registered under the name "WebSocket"; a port is given only when
     * accepting.
     */
    public interface WebSocket {
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'WebSocket' is the target class being created. */
            default String getClassName() { return "WebSocket"; }

            /**
             * Construct and return the resulting WebSocket instance.
             * @return The final instance of the WebSocket class.
             */
            WebSocket construct();
        }

        /** @see WebSocket#onConnect(Runnable) */
        void onConnect(Runnable runnable);
        /** @see WebSocket#onMessage(Consumer) */
        void onMessage(Consumer<String> function);
        /** @see WebSocket#onClose(Consumer) */
        void onClose(Consumer<Throwable> consumer);

        /** @see WebSocket#connect(String) */
        void connect(String toAddress);
        /** @see WebSocket#connectBlocking(String) */
        void connectBlocking(String toAddress);

        /** @see WebSocket#accept(int) */
        void accept(int port);
        /** @see WebSocket#acceptBlocking(int) */
        void acceptBlocking(int port);

        /** @see WebSocket#send(String)  */
        void send(String message);
        /** @see WebSocket#close()  */
        void close();
    }

    /**
     * Natives for ObjectSerializer, which turns Serializable objects to strings and back.
     */
    public interface ObjectSerializer {
        interface Constructor extends Natives.Constructor {
            /** @hidden A unique constructor method that indicates 'ObjectSerializer' is the target class being created. */
            default String getClassName() { return "ObjectSerializer"; }

            /**
             * Construct and return the resulting ObjectSerializer instance.
             * @return The final instance of the ObjectSerializer class.
             */
            ObjectSerializer construct();
        }

        /** @see ObjectSerializer#serialize(Serializable) */
        String serialize(Serializable object);
        /** @see ObjectSerializer#deserialize(String) */
        <T> T deserialize(String string);
    }
}
