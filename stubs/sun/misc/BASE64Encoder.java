/* Stand-in for the JDK's old internal Base64 encoder: real Base64 through java.util.Base64, in
 * its text form of 76-character lines separated by '\n'. */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

    private static final Base64.Encoder ENCODER = Base64.getMimeEncoder(76, new byte[]{'\n'});

    public String encode(byte[] data) {
        return ENCODER.encodeToString(data);
    }
}
