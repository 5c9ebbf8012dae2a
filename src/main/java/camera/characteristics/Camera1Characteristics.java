/*
 * Fills the inherited CameraOptions collections and values for one camera from the legacy
 * android.hardware.Camera API. All the work happens in the constructor, which reads
 * Camera.Parameters, the camera id and a flip flag. Each reported string or int is translated by
 * Camera1Mapper, and values the mapper returns null for are dropped. When flip is true, every
 * stored picture and video size has its width and height swapped, and video sizes are capped by a
 * camcorder profile's frame size.
 */
package camera.characteristics;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.engine.mappers.Camera1Mapper;
import com.otaliastudios.cameraview.internal.CamcorderProfiles;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;

import java.util.List;

public class Camera1Characteristics extends CameraOptions {

    public Camera1Characteristics(Camera.Parameters parameters, int cameraId, boolean flip) {
        Camera1Mapper conv = Camera1Mapper.get();

        // AVAILABLE_FACINGS
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Facings are gathered from every camera on the device, not only cameraId, so the options
        // list each direction that can be switched to; one CameraInfo instance is reused for each
        // query.
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            Facing facing = conv.unmapFacing(cameraInfo.facing);
            if (facing != null) supportedFacing.add(facing);
        }

        // AVAILABLE_WHITE_BALANCE
        List<String> whiteBalance = parameters.getSupportedWhiteBalance();
        if (whiteBalance != null)
            for (String white : whiteBalance) {
                WhiteBalance wb = conv.unmapWhiteBalance(white);
                if (wb != null) supportedWhiteBalance.add(wb);
            }

        // AVAILABLE_FLASH
        supportedFlash.add(Flash.OFF);
        // This local list shadows the inherited supportedFlash field, which is why the loop below
        // must write through this.supportedFlash.
        List<String> supportedFlash = parameters.getSupportedFlashModes();
        if (supportedFlash != null) {
            for (String flash : supportedFlash) {
                Flash val = conv.unmapFlash(flash);
                if (val != null) this.supportedFlash.add(val);
            }
        }

        // AVAILABLE_HDR
        supportedHdr.add(Hdr.OFF);
        List<String> sceneModes = parameters.getSupportedSceneModes();
        if (sceneModes != null) {
            for (String sceneMode : sceneModes) {
                Hdr val = conv.unmapHdr(sceneMode);
                if (val != null) supportedHdr.add(val);
            }
        }

        // Zoom and auto focus support
        zoomSupported = parameters.isZoomSupported();
        autoFocusSupported = parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);

        // Exposure correction
        float step = parameters.getExposureCompensationStep();
        // Compensation is reported as integer indices times a step, so a step of 1/3 with indices
        // -6 and 6 gives bounds of -2.0 and 2.0.
        exposureCorrectionMinValue = step * parameters.getMinExposureCompensation();
        exposureCorrectionMaxValue = step * parameters.getMaxExposureCompensation();
        // Support is judged on the raw indices: it is true when either index is nonzero, and false
        // only when both are 0.
        exposureCorrectionSupported = parameters.getMinExposureCompensation() != 0 || parameters.getMaxExposureCompensation() != 0;

        // AVAILABLE_PICTURE_SIZES
        List<Camera.Size> rawPictureSizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : rawPictureSizes) {
            // With flip true, a 4000x3000 size is stored as 3000x4000, and its aspect ratio is
            // taken from the swapped pair.
            int width = flip ? size.height : size.width;
            int height = flip ? size.width : size.height;
            supportedPictureSizes.add(new Size(width, height));
            supportedPictureAspectRatio.add(AspectRatio.of(width, height));
        }

        // AVAILABLE_VIDEO_SIZES
        CamcorderProfile currentProfile = CamcorderProfiles.get(cameraId, new Size(Integer.MAX_VALUE, Integer.MAX_VALUE));
        Size currentVideoSize = new Size(currentProfile.videoFrameWidth, currentProfile.videoFrameHeight);
        List<Camera.Size> rawVideoSizes = parameters.getSupportedVideoSizes();
        // Fall back to the preview sizes when no video sizes are reported.
        if (rawVideoSizes != null) {
            for (Camera.Size size : rawVideoSizes) {
                // The cap is checked on the unflipped size, before the swap, so with a 1920x1080
                // profile a 3840x2160 entry is skipped while 1280x720 is kept.
                if (size.width > currentVideoSize.getWidth() || size.height > currentVideoSize.getHeight()) {
                    continue;
                }
                int width = flip ? size.height : size.width;
                int height = flip ? size.width : size.height;
                supportedVideoSizes.add(new Size(width, height));
                supportedVideoAspectRatio.add(AspectRatio.of(width, height));
            }
        } else {
            List<Camera.Size> rawPreviewSize = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : rawPreviewSize) {
                if (size.width > currentVideoSize.getWidth() || size.height > currentVideoSize.getHeight())
                    continue;
                int width = flip ? size.height : size.width;
                int height = flip ? size.width : size.height;
                supportedVideoSizes.add(new Size(width, height));
                supportedVideoAspectRatio.add(AspectRatio.of(width, height));
            }
        }

        // Preview frame rate range
        previewFrameRateMinValue = Float.MAX_VALUE;
        previewFrameRateMaxValue = -Float.MAX_VALUE;
        List<int[]> rawFpsRanges = parameters.getSupportedPreviewFpsRange();
        for (int[] fpsRange : rawFpsRanges) {
            float minFps = fpsRange[0] / 1000f;
            float maxFps = fpsRange[1] / 1000f;
            previewFrameRateMinValue = Math.min(previewFrameRateMinValue, minFps);
            previewFrameRateMaxValue = Math.max(previewFrameRateMaxValue, maxFps);
        }

        // AVAILABLE_OUTPUT_FORMAT : JPEG, AVAILABLE_CAPTURE_FORMAT : NV21
        supportedPictureFormats.add(PictureFormat.JPEG);
        supportedFrameProcessingFormats.add(ImageFormat.NV21);
    }
}
