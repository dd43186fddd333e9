package io.binary;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A wrapping InputStream which allows the caller to
 * both read primitive types and know how
 * many bytes have been read
 */
public class CountingDataInputStream extends FilterInputStream {
    public int bytesRead = 0;

    public final byte[] scratch = new byte[8];
    public final ByteBuffer buffer = ByteBuffer.wrap(scratch);

    public CountingDataInputStream(InputStream in) {
        super(in);
    }

    /**
     * A single read must return all length bytes; a shorter read throws EOFException even if more
     * data would follow.
     */
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        if (read(buffer, offset, length) != length) {
            throw new EOFException();
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = in.read(buffer);
        bytesRead += read < 0 ? 0 : read;
        return read;
    }

    // extended reads of the primitives which are aware of the bytesRead counter
    public int readInt() throws IOException {
        // Goes through readFully so the counter advances. ByteBuffer's default big-endian order
        // applies.
        readFully(scratch, 0, 4);
        ((Buffer) buffer).rewind();
        return buffer.getInt();
    }

    public short readShort() throws IOException {
        readFully(scratch, 0, 2);
        ((Buffer) buffer).rewind();
        return buffer.getShort();
    }

    public long readUnsignedInt() throws IOException {
        // Masks to 32 bits, so a stored -1 becomes 4294967295.
        return readInt() & 0xFFFFFFFFL;
    }

    @Override
    public long skip(long count) throws IOException {
        long delta = in.skip(count);
        bytesRead += (int) delta;
        return delta;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int read = in.read(buffer, byteOffset, byteCount);
        bytesRead += read < 0 ? 0 : read;
        return read;
    }

    // this method must overwrite to update the bytesRead value
    @Override
    public int read() throws IOException {
        int skipped = in.read();
        // Adds one per byte returned; -1 at end of stream adds nothing.
        bytesRead += skipped < 0 ? 0 : 1;
        return skipped;
    }


}
