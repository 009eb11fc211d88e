/*
 * Background task that asks the owning action's controller to open the product page.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

class RestoreViewTask implements Runnable
{
    final RestartAction owner;

    RestoreViewTask(RestartAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.openProductPage();
    }
}
