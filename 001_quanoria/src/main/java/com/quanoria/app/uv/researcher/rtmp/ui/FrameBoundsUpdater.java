package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;

/**
 * Saves the window bounds and the on-top flag, then exits the application.
 */
class FrameBoundsUpdater implements Runnable
{
    final FrameBoundsOwner owner;
    final int frameX;
    final int frameY;
    final int frameWidth;
    final int frameHeight;
    final boolean alwaysOnTop;

    FrameBoundsUpdater(FrameBoundsOwner owner, int x, int y, int width, int height, boolean onTop)
    {
        this.owner = owner;
        this.frameX = x;
        this.frameY = y;
        this.frameWidth = width;
        this.frameHeight = height;
        this.alwaysOnTop = onTop;
    }

    @Override
    public void run()
    {
        // Clearing first means the saved preferences hold only the five frame values written
        // below.
        owner.sessionsPanel.app.getPreferences().clear();

        owner.sessionsPanel.app.getPreferences().set(ViewSetting.FRAME_X, this.frameX);
        owner.sessionsPanel.app.getPreferences().set(ViewSetting.FRAME_Y, this.frameY);
        owner.sessionsPanel.app.getPreferences().set(ViewSetting.FRAME_WIDTH, this.frameWidth);
        owner.sessionsPanel.app.getPreferences().set(ViewSetting.FRAME_HEIGHT, this.frameHeight);
        owner.sessionsPanel.app.getPreferences().set(ViewSetting.FRAME_ALWAYS_ON_TOP, this.alwaysOnTop);
        // Saved before exit() so the values are persisted before the application stops.
        owner.sessionsPanel.app.getPreferences().save();

        owner.sessionsPanel.app.exit();
    }
}
