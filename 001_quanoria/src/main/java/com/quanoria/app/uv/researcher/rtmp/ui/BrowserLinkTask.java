/*
 * Runnable that opens one URL through the application, reached via the owner frame of the
 * hyperlink handler; HyperlinkActionHandler runs it in the background.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

class BrowserLinkTask implements Runnable
{
    final HyperlinkActionHandler owner;
    final String            url;

    BrowserLinkTask(final HyperlinkActionHandler owner, final String url)
    {
        this.owner = owner;
        this.url   = url;
    }

    public void run()
    {
        this.owner.owner.app.openUrl(this.url);
    }
}
