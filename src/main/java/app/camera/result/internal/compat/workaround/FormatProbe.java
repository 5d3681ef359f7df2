/*
 * Gates a JPEG frame check on the CameraProbe's FORMAT_CHECK flag, treating a missing CameraProbe
 * as if the flag were enabled.
 */
package app.camera.result.internal.compat.workaround;

import android.graphics.ImageFormat;

import app.camera.result.CameraFrame;
import app.camera.result.core.ProbeFlags;
import app.camera.result.internal.compat.probes.CameraProbe;
import app.camera.result.internal.compat.probes.ProbeHolder;

public class FormatProbe {

    public boolean isSupported() {
        final CameraProbe probe = ProbeHolder.find(CameraProbe.class);

        return probe != null
                ? probe.isEnabled(ProbeFlags.FORMAT_CHECK)
                : true;
    }

    public boolean matches(CameraFrame frame) {
        final CameraProbe probe = ProbeHolder.find(CameraProbe.class);

        // With no CameraProbe, a JPEG frame matches and any other format does not; with the flag
        // off, no frame matches.
        return (probe == null || probe.isEnabled(ProbeFlags.FORMAT_CHECK)) && frame.getFormat() == ImageFormat.JPEG;
    }

}
