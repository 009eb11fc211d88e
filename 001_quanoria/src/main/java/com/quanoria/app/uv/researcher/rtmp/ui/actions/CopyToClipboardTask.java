package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Passes the text to the controller's showCard.
 */
class CopyToClipboardTask implements Runnable
{
    final String text;
    final LicenseOkAction owner;

    CopyToClipboardTask(LicenseOkAction licenseOkAction, String text)
    {
        this.owner = licenseOkAction;
        this.text = text;
    }

    @Override
    public void run()
    {
        owner.owner.app.showCard(text);
    }
}
