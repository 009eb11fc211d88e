package com.quanoria.app.uv.researcher.rtmp.core;

/**
 * Pairs an on/off switch with a yes/no test applied to a Workspace.
 */
public interface SessionFilter {
	boolean isEnabled();

	boolean accepts(Workspace workspace);
}
