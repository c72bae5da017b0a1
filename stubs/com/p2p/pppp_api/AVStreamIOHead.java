/* Stand-in for the P2P library's 4-byte stream head: the same layout as the app's MessageHead
 * (bytes 0..2 data size, little-endian; byte 3 stream IO type). */
package com.p2p.pppp_api;

import com.p2p.message.MessageHead;

public class AVStreamIOHead extends MessageHead {
}
