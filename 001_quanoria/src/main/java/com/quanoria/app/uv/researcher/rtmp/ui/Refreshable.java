/*
 * Declares a single refresh() operation for components that can be told to update themselves.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

interface Refreshable {

    void refresh();
}
