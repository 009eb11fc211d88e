package com.quanoria.app.uv.researcher.protocol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each thread its own list of the sinks it created.
 */
final class ThreadLocalListeners extends ThreadLocal<List<PacketSink>> {

    @Override
    protected List<PacketSink> initialValue() {
        return new ArrayList<PacketSink>();
    }
}
