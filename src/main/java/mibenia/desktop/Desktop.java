package mibenia.desktop;

import mibenia.Natives;
import mibenia.Project;
import mibenia.ecb.ECB;

/**
 * The engine runtime for the JVM on a desktop. Loading this class registers the natives of this
 * machine and freezes the registry; {@link #main(String[])} starts a game's Project and runs the
 * frame loop.
 */
public final class Desktop {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private Desktop() {}

    /** The buffer size in bytes of a socket made without one. */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /** The one MibeNia native: the frame loop reads its exit flag and sets its delta time. */
    private static final MibeNia MIBENIA = new MibeNia();

    static {
        // Every MibeNia the registry builds is this one instance, so the engine shares the exit
        // flag and delta time that the frame loop reads and writes.
        Natives._addConstructor((Natives.MibeNia.Constructor) () -> MIBENIA);
        Natives._addConstructor((Natives.ObjectSerializer.Constructor) ObjectSerializer::new);
        Natives._addConstructor((Natives.FileManager.Constructor) FileManager::new);
        Natives._addConstructor((Natives.Resource.Constructor) Resource::new);
        Natives._addConstructor(new Natives.TCPSocket.Constructor() {
            @Override
            public Natives.TCPSocket construct() {
                return new TCPSocket(DEFAULT_BUFFER_SIZE);
            }

            @Override
            public Natives.TCPSocket construct(int bufferSize) {
                return new TCPSocket(bufferSize);
            }
        });
        Natives._addConstructor(new Natives.UDPSocket.Constructor() {
            @Override
            public Natives.UDPSocket construct(int port) {
                return new UDPSocket(port, DEFAULT_BUFFER_SIZE);
            }

            @Override
            public Natives.UDPSocket construct(int port, int bufferSize) {
                return new UDPSocket(port, bufferSize);
            }
        });
        Natives._addConstructor((Natives.WebSocket.Constructor) WebSocket::new);
        // Must come after every registration: once frozen, a later _addConstructor call throws
        // CallerNotEngineRuntimeException.
        Natives._freeze();
    }

    /**
     * Starts a game: creates its Project, calls its main(), then runs the pipelines once a frame
     * until MibeNia.exit() is called, and returns after that frame.
     * @param args args[0] is the fully qualified name of a class that extends mibenia.Project.
     * @throws ReflectiveOperationException if the Project class can't be found or created.
     */
    public static void main(String[] args) throws ReflectiveOperationException {
        // A missing args[0] throws ArrayIndexOutOfBoundsException, and a class that doesn't extend
        // Project throws ClassCastException. The class needs a no-argument constructor that can be
        // reached from here.
        Project project = (Project) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        // Reset before project.main(), so an earlier run's exit doesn't carry over. An exit()
        // called inside main() means no frame runs at all.
        MIBENIA.exiting = false;
        MIBENIA.deltaTime = 0;
        project.main();
        // Timing starts after main(), so setup time is not counted in the first delta; deltaTime
        // stays 0 during the first frame.
        long frameStart = System.nanoTime();
        while (!MIBENIA.exiting) {
            ECB._runPipelines();
            long frameEnd = System.nanoTime();
            // Nanoseconds to seconds: a frame of 16,666,667 ns gives about 0.0167.
            MIBENIA.deltaTime = (frameEnd - frameStart) / 1e9;
            frameStart = frameEnd;
        }
    }
}
