// Stand-in for the absent cloud management server: reads and copies the volume files that stand for disks.
package org.fenlario.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Disk files are sparse: blocks of zeros are skipped, not written. A file starting with the qcow2
 * magic is qcow2 (its virtual size is in its header); any other file is raw unless its name ends
 * in a known format.
 */
public class VolumeFiles {
    private static final int BLOCK = 64 * 1024;
    private static final int QCOW2_MAGIC = 0x514649fb;

    private static boolean zeros(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            if (buf[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies src to dest, leaving holes for zero blocks, at most bytesPerSecond (if above 0).
     * Returns false, leaving dest partly written, when canceled says so between blocks.
     */
    public static boolean copySparse(Path src, Path dest, long bytesPerSecond, BooleanSupplier canceled) throws IOException {
        long start = System.currentTimeMillis();
        long done = 0;
        byte[] buf = new byte[BLOCK];
        try (InputStream in = Files.newInputStream(src); RandomAccessFile out = new RandomAccessFile(dest.toFile(), "rw")) {
            out.setLength(0);
            int n;
            while ((n = in.readNBytes(buf, 0, BLOCK)) > 0) {
                if (canceled.getAsBoolean()) {
                    return false;
                }
                if (!zeros(buf, n)) {
                    out.seek(done);
                    out.write(buf, 0, n);
                }
                done += n;
                if (bytesPerSecond > 0) {
                    long due = start + done * 1000 / bytesPerSecond;
                    long now = System.currentTimeMillis();
                    if (due > now) {
                        try {
                            Thread.sleep(due - now);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return false;
                        }
                    }
                }
            }
            out.setLength(done);
        }
        return true;
    }

    /** rewrites the file in place: thin leaves holes for zero blocks, thick writes every block; returns the bytes of non-zero blocks */
    public static long reprovision(Path file, boolean thin) throws IOException {
        Path tmp = file.resolveSibling(file.getFileName() + ".reprovision");
        long data = 0;
        byte[] buf = new byte[BLOCK];
        try (InputStream in = Files.newInputStream(file); RandomAccessFile out = new RandomAccessFile(tmp.toFile(), "rw")) {
            out.setLength(0);
            long pos = 0;
            int n;
            while ((n = in.readNBytes(buf, 0, BLOCK)) > 0) {
                boolean z = zeros(buf, n);
                if (!z || !thin) {
                    out.seek(pos);
                    out.write(buf, 0, n);
                }
                data += z ? 0 : n;
                pos += n;
            }
            out.setLength(pos);
        }
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return data;
    }

    /** bytes held in non-zero blocks */
    public static long dataSize(Path file) throws IOException {
        long data = 0;
        byte[] buf = new byte[BLOCK];
        try (InputStream in = Files.newInputStream(file)) {
            int n;
            while ((n = in.readNBytes(buf, 0, BLOCK)) > 0) {
                data += zeros(buf, n) ? 0 : n;
            }
        }
        return data;
    }

    private static byte[] head(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return in.readNBytes(32);
        }
    }

    public static String format(Path file) throws IOException {
        byte[] h = head(file);
        if (h.length >= 4 && ByteBuffer.wrap(h).getInt() == QCOW2_MAGIC) {
            return "qcow2";
        }
        String name = file.getFileName().toString();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        return ext.equals("qcow2") || ext.equals("vmdk") ? ext : "raw";
    }

    /** the disk size the guest sees: the qcow2 header's size, else the file length */
    public static long virtualSize(Path file) throws IOException {
        byte[] h = head(file);
        if (h.length >= 32 && ByteBuffer.wrap(h).getInt() == QCOW2_MAGIC) {
            return ByteBuffer.wrap(h, 24, 8).getLong();
        }
        return Files.size(file);
    }
}
