/*
 * Declares a capture engine that takes relay and data handlers and a logger, lists network
 * devices, and starts or stops capture on chosen devices with a filter.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.log.Logger;

import java.util.List;

public interface PacketAnalyzer {

    void setHandlers(final RelayHandler relayHandler, final RelayDataListener dataListener);

    void setLogger(final Logger logger);

    List<NetworkDevice2> getAllNetworkDevices();

    boolean start(final NetworkDevice2[] devices, final String userFilter);

    boolean stop();
}
