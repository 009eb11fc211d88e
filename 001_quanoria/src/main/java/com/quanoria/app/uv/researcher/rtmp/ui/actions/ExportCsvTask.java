package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.session.Session;

/**
 * Writes the session's events, method invocations, traffic samples, shared
 * objects and streams, one CSV file each.
 */
class ExportCsvTask implements Runnable
{
    final ExportDialogAction owner;
    final Session session;

    ExportCsvTask(final ExportDialogAction owner, final Session session)
    {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void run()
    {
        final ResearcherController app = owner.app;
        try
        {
            app.exportSessionEvents(app.createCsvFile(session, "events"), session);
            app.exportMethodInvocations(app.createCsvFile(session, "method-invocations"), session);
            app.exportTraffic(app.createCsvFile(session, "traffic"), session);
            app.exportSharedObjects(app.createCsvFile(session, "shared-objects"), session);
            app.exportStreams(app.createCsvFile(session, "streams"), session);
        }
        catch (final Exception e)
        {
            owner.reportError("Failed to export the session to CSV files", e);
        }
    }
}
