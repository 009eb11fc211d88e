package com.quanoria.app.uv.researcher.protocol.model;

public class PacketHeader {

    public long seconds;         // Timestamp seconds
    public long microseconds;    // Timestamp microseconds
    public int  capturedLength;  // Length of portion present
    public int  originalLength;  // Length this packet (off wire)

    /**
     * Example: 2 seconds and 345678 microseconds give 2345 ms.
     */
    public long getTimeMillis() {
        return seconds * 1000L + microseconds / 1000L % 1000L;
    }
}
