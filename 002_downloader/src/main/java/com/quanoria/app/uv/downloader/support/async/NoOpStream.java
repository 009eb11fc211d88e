package com.quanoria.app.uv.downloader.support.async;

/**
 * <p>
 * No operation (NOOP).
 * </p>
 */
public final class NoOpStream extends StreamBase {

}
