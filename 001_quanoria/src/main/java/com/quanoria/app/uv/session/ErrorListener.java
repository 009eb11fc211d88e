package com.quanoria.app.uv.session;

/**
 * Receives the errors of a decoded connection.
 */
public interface ErrorListener {
    void onError(String message, Exception e);
}
