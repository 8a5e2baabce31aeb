// Stand-in for the shrunk okio Buffer (U0.h_2): an okio.Buffer whose size is mirrored in d.
package U0;

import okio.Buffer;

public final class h_2 {
    public final Buffer a = new Buffer();
    /** Bytes held. */
    public long d;

    /** writeByte */
    public h_2 Q(int b) {
        a.writeByte(b);
        d = a.size();
        return this;
    }

    /** writeUtf8 */
    public h_2 X(String text) {
        a.writeUtf8(text);
        d = a.size();
        return this;
    }

    /** readByteArray(byteCount) */
    public byte[] H(long byteCount) {
        try {
            return a.readByteArray(byteCount);
        } catch (java.io.EOFException e) {
            throw new IllegalStateException(e);
        } finally {
            d = a.size();
        }
    }
}
