// Stand-in for the shrunk okhttp3.Protocol (G0.D_2): each constant carries okhttp's protocol name in c.
package G0;

import okhttp3.Protocol;

public enum D_2 {
    HTTP_1_0(Protocol.HTTP_1_0),
    HTTP_1_1(Protocol.HTTP_1_1),
    H2_PRIOR_KNOWLEDGE(Protocol.H2_PRIOR_KNOWLEDGE),
    HTTP_2(Protocol.HTTP_2),
    QUIC(Protocol.QUIC);

    public final String c;

    D_2(Protocol protocol) {
        this.c = protocol.toString();
    }
}
