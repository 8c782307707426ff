// Stand-in for the TUTK IOTC camera P2P SDK (com.tutk.IOTC; a camera reached peer to peer, not rebuilt):
// one camera found by a LAN search: its UID and IP as zero-padded bytes, and its port.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID = new byte[21];
    public byte[] IP = new byte[16];
    public int port;
}
