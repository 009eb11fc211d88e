/*
 * Receives values either as a single object or as a string-keyed map.
 */
package com.quanoria.protocol;

import java.util.Map;

public interface ValueHandler {

	void handleObject(final Object object);

	void handleMap(final Map<String, Object> map);
}
