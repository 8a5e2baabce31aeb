// Stand-in for the shrunk okio ByteString (U0.k_2): an okio.ByteString; f caches its UTF-8 text.
package U0;

import okio.ByteString;

public final class k_2 extends ByteString {
    public String f;

    public k_2(byte[] data) {
        super(data);
    }
}
