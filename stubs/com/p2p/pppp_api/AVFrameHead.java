/* Stand-in for the P2P library's 16-byte audio/video frame head: the same layout as the app's
 * MediaMessageHead (codec id, flag, online count, data size, time stamp; little-endian). */
package com.p2p.pppp_api;

import com.p2p.message.MediaMessageHead;

public class AVFrameHead extends MediaMessageHead {
}
