package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.session.Session;

/**
 * The sessions chosen for saving.
 */
class ArrayExporter
{
    final ExportSessionsAction owner;
    final Session[] sessions;

    ArrayExporter(final ExportSessionsAction owner, final Session[] sessions)
    {
        this.owner = owner;
        this.sessions = sessions;
    }
}
