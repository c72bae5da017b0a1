/* Stand-in for the P2P library's network-detect result; PPCS_NetworkDetect of the stand-in has
 * no network to probe, so nothing is filled in. */
package com.p2p.pppp_api;

/**
 * Empty here; the library's class holds the detect results.
 */
public class st_PPCS_NetInfo {
}
