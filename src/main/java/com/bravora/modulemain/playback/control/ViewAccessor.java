/*
 * Static helpers taking a DeviceView; each getter returns null without reading the view, and
 * setFlag has no effect, so callers must treat every result as absent.
 */
package com.bravora.modulemain.playback.control;

import com.app.jagles.view.GLTextureView;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;

public final class ViewAccessor {
    public static GLTextureView getTextureView(DeviceView view) {
        return null;
    }

    public static X35LensLinkageSensor getLensLinkageSensor(DeviceView view) {
        return null;
    }

    public static X35LensLinkageView getLensLinkageView(DeviceView view) {
        return null;
    }

    public static void setFlag(DeviceView view, boolean flag) {
    }
}
