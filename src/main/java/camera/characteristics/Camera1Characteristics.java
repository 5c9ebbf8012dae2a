package camera.characteristics;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import cb.e_2;

import db.f_2;
import db.g_2;
import db.i_2;
import db.k_2;
import db.n_2;

import java.util.List;

public class Camera1Characteristics extends e_2 {

    public Camera1Characteristics(Camera.Parameters parameters, int cameraId, boolean flip) {
        // A value the converter cannot map comes back null and is skipped.
        hb.a_2 conv = hb.a_2.a();

        // AVAILABLE_FACINGS
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Every camera on the device is scanned, not only cameraId, and one CameraInfo is refilled
        // on each pass.
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            f_2 facing = conv.g(cameraInfo.facing);
            if (facing != null) b.add(facing);
        }

        // AVAILABLE_WHITE_BALANCE
        List<String> whiteBalance = parameters.getSupportedWhiteBalance();
        // Camera.Parameters returns null here when white balance is not supported.
        if (whiteBalance != null)
            for (String white : whiteBalance) {
                n_2 wb = conv.j(white);
                if (wb != null) a.add(wb);
            }

        // AVAILABLE_FLASH
        c.add(g_2.OFF);
        List<String> supportedFlash = parameters.getSupportedFlashModes();
        if (supportedFlash != null) {
            for (String flash : supportedFlash) {
                g_2 val = conv.h(flash);
                if (val != null) c.add(val);
            }
        }

        // AVAILABLE_HDR
        d.add(i_2.OFF);
        List<String> sceneModes = parameters.getSupportedSceneModes();
        if (sceneModes != null) {
            for (String sceneMode : sceneModes) {
                i_2 val = conv.i(sceneMode);
                if (val != null) d.add(val);
            }
        }

        // Zoom and auto focus support
        k = parameters.isZoomSupported();
        o = parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);

        // Exposure correction
        float step = parameters.getExposureCompensationStep();
        // The bounds are the index times the step. For example, a step of 0.5 with indexes -4 to 4
        // gives -2.0 to 2.0.
        m = step * parameters.getMinExposureCompensation();
        n = step * parameters.getMaxExposureCompensation();
        // Both indexes equal to zero means exposure compensation is unsupported.
        l = parameters.getMinExposureCompensation() != 0 || parameters.getMaxExposureCompensation() != 0;

        // AVAILABLE_PICTURE_SIZES
        List<Camera.Size> rawPictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : rawPictureSizes) {
            // When flip is set, width and height are swapped. For example, 4000x3000 is stored as
            // 3000x4000.
            int width = flip ? size.height : size.width;
            int height = flip ? size.width : size.height;
            e.add(new wb.b_2(width, height));
            g.add(wb.a_2.e(width, height));
        }

        // AVAILABLE_VIDEO_SIZES
        CamcorderProfile currentProfile = qb.a_2.a(cameraId, new wb.b_2(Integer.MAX_VALUE, Integer.MAX_VALUE));
        wb.b_2 currentVideoSize = new wb.b_2(currentProfile.videoFrameWidth, currentProfile.videoFrameHeight);
        List<Camera.Size> rawVideoSizes = parameters.getSupportedVideoSizes();
        // Fall back to the preview sizes when no video sizes are reported.
        if (rawVideoSizes != null) {
            for (Camera.Size size : rawVideoSizes) {
                // The raw sizes are checked before the swap, so the bound applies to the unflipped
                // dimensions.
                if (size.width > currentVideoSize.d() || size.height > currentVideoSize.c()) {
                    continue;
                }
                int width = flip ? size.height : size.width;
                int height = flip ? size.width : size.height;
                f.add(new wb.b_2(width, height));
                h.add(wb.a_2.e(width, height));
            }
        } else {
            List<Camera.Size> rawPreviewSize = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : rawPreviewSize) {
                if (size.width > currentVideoSize.d() || size.height > currentVideoSize.c())
                    continue;
                int width = flip ? size.height : size.width;
                int height = flip ? size.width : size.height;
                f.add(new wb.b_2(width, height));
                h.add(wb.a_2.e(width, height));
            }
        }

        // Preview frame rate range
        p = Float.MAX_VALUE;
        q = -Float.MAX_VALUE;
        List<int[]> rawFpsRanges = parameters.getSupportedPreviewFpsRange();
        for (int[] fpsRange : rawFpsRanges) {
            // Camera1 reports frame rates scaled by 1000. For example, {15000, 30000} becomes 15.0
            // to 30.0.
            float minFps = fpsRange[0] / 1000f;
            float maxFps = fpsRange[1] / 1000f;
            p = Math.min(p, minFps);
            q = Math.max(q, maxFps);
        }

        // AVAILABLE_OUTPUT_FORMAT : JPEG, AVAILABLE_CAPTURE_FORMAT : NV21
        i.add(k_2.JPEG);
        j.add(ImageFormat.NV21);
    }
}
