package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Named records kept as files in a folder: the system property dormerix.data, by default .dormerix
 * in the user's home. A record written is stored when it is closed.
 */
public final class RecordStorage {

    private File file;
    private DataInputStream input = null;
    private ByteArrayOutputStream written = null;
    private DataOutputStream output = null;

    private RecordStorage(String name) {
        File folder = new File(System.getProperty("dormerix.data", System.getProperty("user.home") + File.separator + ".dormerix"));
        file = new File(folder, name);
    }

    /**
     * Returns null when there is no such record.
     */
    public static RecordStorage openForRead(String name) {
        RecordStorage store = new RecordStorage(name);
        try {
            store.input = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(store.file.toPath())));
            return store;
        } catch (IOException e) {
            return null;
        }
    }

    public static RecordStorage openForWrite(String name) {
        RecordStorage store = new RecordStorage(name);
        store.written = new ByteArrayOutputStream();
        store.output = new DataOutputStream(store.written);
        return store;
    }

    public DataInputStream getInputStream() {
        return input;
    }

    public DataOutputStream getOutputStream() {
        return output;
    }

    public void close() throws IOException {
        if (output != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), written.toByteArray());
        }
    }
}
