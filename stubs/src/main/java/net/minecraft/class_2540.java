// Stand-in for Minecraft 1.21.1's net.minecraft.class_2540 (PacketByteBuf), written from the mod's calls.
package net.minecraft;

import java.util.Arrays;

/** A growing byte buffer: bytes are written at its end and read from its start. */
public class class_2540 {

    private byte[] data = new byte[64];
    private int readerIndex;
    private int writerIndex;

    /** writeBytes */
    public class_2540 method_52983(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        }
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    /** readBytes: fills the array with the next bytes. */
    public class_2540 method_52979(byte[] into) {
        if (into.length > readableBytes()) {
            throw new IndexOutOfBoundsException("Reading " + into.length + " bytes but only "
                    + readableBytes() + " are readable");
        }
        System.arraycopy(data, readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }

    /** How many written bytes are not read yet. */
    public int readableBytes() {
        return writerIndex - readerIndex;
    }
}
