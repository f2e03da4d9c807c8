package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads big-endian model data from the jar's resources. Without a count a loader reads to the
 * resource's end; a missing or short resource throws a RuntimeException.
 */
public final class DataLoader {

    private DataLoader() {
    }

    public static short[] loadShorts(String path) {
        return loadShorts(path, -1);
    }

    public static short[] loadShorts(String path, int count) {
        try {
            DataInputStream in = open(path);
            // available() is exact only because open holds the whole resource in memory. With an
            // odd byte count the last byte is dropped.
            short[] values = new short[count < 0 ? in.available() / 2 : count];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readShort();
            }
            return values;
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    public static byte[] loadBytes(String path, int count) {
        try {
            byte[] values = new byte[count];
            // readFully throws EOFException, wrapped below, when the resource has fewer than count
            // bytes.
            open(path).readFully(values);
            return values;
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    public static int[] loadInts(String path, int count) {
        try {
            DataInputStream in = open(path);
            int[] values = new int[count < 0 ? in.available() / 4 : count];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
            return values;
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }

    /**
     * Triangle strip lengths, one int each, to the resource's end.
     */
    public static int[] loadStrips(String path) {
        return loadInts(path, -1);
    }

    /**
     * The whole resource in memory, so available() tells how much is left.
     */
    static DataInputStream open(String path) throws IOException {
        // A missing path gives a null stream, so readAll fails with NullPointerException, itself a
        // RuntimeException.
        return new DataInputStream(new ByteArrayInputStream(readAll(DataLoader.class.getResourceAsStream(path))));
    }

    /**
     * Reads a stream to its end and closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Loops until read returns -1 or 0.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers hand it over and must not use it again.
        in.close();
        return out.toByteArray();
    }
}
