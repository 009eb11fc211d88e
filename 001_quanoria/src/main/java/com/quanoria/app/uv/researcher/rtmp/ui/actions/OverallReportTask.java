package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.session.Session;
import com.quanoria.app.uv.session.StreamContext;

/**
 * Generates the overall report of each session; the controller logs a failure.
 */
class OverallReportTask implements Runnable
{
    final GenerateReportsAction owner;

    OverallReportTask(final GenerateReportsAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        for (final Session session : owner.app.getSessionList())
        {
            try
            {
                owner.app.exportOverallReport(new StreamContext(session));
            }
            catch (final Exception e)
            {
                // logged by the controller; the next session is still reported
            }
        }
    }
}
