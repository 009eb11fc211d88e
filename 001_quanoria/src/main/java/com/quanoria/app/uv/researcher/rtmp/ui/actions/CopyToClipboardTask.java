package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Passes the licence key to the controller, which checks and stores it.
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
        owner.owner.app.setLicenseKey(text);
    }
}
