/*
 * Writes the frame's position, size and always-on-top flag into the preferences and then exits the
 * application. The five values are captured in the constructor, so run stores the bounds as they
 * were when the task was made, not as they are when it runs.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;

class FrameBoundsUpdater implements Runnable
{
    final FrameWindowListener owner;
    final int frameX;
    final int frameY;
    final int frameWidth;
    final int frameHeight;
    final boolean alwaysOnTop;

    FrameBoundsUpdater(FrameWindowListener owner, int x, int y, int width, int height, boolean onTop)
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
        // load() starts a change batch on this thread; save() applies the five values at once.
        owner.frame.app.getPreferences().load();

        owner.frame.app.getPreferences().setInt(ViewSetting.FRAME_X, this.frameX);
        owner.frame.app.getPreferences().setInt(ViewSetting.FRAME_Y, this.frameY);
        owner.frame.app.getPreferences().setInt(ViewSetting.FRAME_WIDTH, this.frameWidth);
        owner.frame.app.getPreferences().setInt(ViewSetting.FRAME_HEIGHT, this.frameHeight);
        owner.frame.app.getPreferences().setBoolean(ViewSetting.FRAME_ALWAYS_ON_TOP, this.alwaysOnTop);
        owner.frame.app.getPreferences().save();

        // Exit comes only after save() has returned; calling it earlier could end the application
        // before the new bounds are stored.
        owner.frame.app.exit();
    }
}
