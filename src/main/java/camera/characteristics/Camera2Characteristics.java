/*
 * Fills the inherited CameraOptions collections and values for one camera from the Camera2
 * CameraCharacteristics of cameraId, all within the constructor. Platform constants are translated
 * by Camera2Mapper, and values it cannot map are dropped. Picture sizes are read for the caller's
 * imageFormat, which must be one of the stream configuration's output formats. Video sizes are
 * read for MediaRecorder output and capped by a camcorder profile's frame size, and with flip true
 * each stored size has its width and height swapped. CameraAccessException propagates to the
 * caller, and a missing stream configuration or unsupported format throws.
 */
package camera.characteristics;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.engine.mappers.Camera2Mapper;
import com.otaliastudios.cameraview.internal.CamcorderProfiles;
import com.otaliastudios.cameraview.size.AspectRatio;

import java.util.Set;

public class Camera2Characteristics extends CameraOptions {

    public Camera2Characteristics(CameraManager manager,
                                  String cameraId,
                                  boolean flip,
                                  int imageFormat)
            throws CameraAccessException {
        Camera2Mapper conv = Camera2Mapper.get();
        // The characteristics of the requested camera drive every step except the facing list
        // below.
        CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);


        // AVAILABLE_FACINGS
        String[] cameraIdList = manager.getCameraIdList();
        // Every camera id is queried so that supportedFacing lists each direction on the device;
        // ids with no LENS_FACING entry are skipped.
        for (String id : cameraIdList) {
            CameraCharacteristics c = manager.getCameraCharacteristics(id);
            Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != null) {
                Facing facing = conv.unmapFacing(lensFacing);
                if (facing != null) this.supportedFacing.add(facing);
            }
        }

        // AVAILABLE_WHITE_BALANCE
        int[] whiteModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        for (int whiteMode : whiteModes) {
            WhiteBalance val = conv.unmapWhiteBalance(whiteMode);
            if (val != null) supportedWhiteBalance.add(val);
        }

        // AVAILABLE_FLASH
        supportedFlash.add(Flash.OFF);
        Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // Flash modes beyond OFF are added only when the camera reports a flash unit; a null
        // FLASH_INFO_AVAILABLE counts as no flash.
        if (flashAvailable != null && flashAvailable) {
            // Each auto-exposure mode maps to a set of flash modes.
            int[] aeModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            for (int f : aeModes) {
                Set<Flash> flashModes = conv.unmapFlash(f);
                supportedFlash.addAll(flashModes);
            }
        }

        // AVAILABLE_HDR
        supportedHdr.add(Hdr.OFF);
        int[] sceneModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int sceneMode : sceneModes) {
            Hdr val = conv.unmapHdr(sceneMode);
            if (val != null) supportedHdr.add(val);
        }

        // Zoom support
        Float maxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // Zoom counts as supported only when the maximum digital zoom exceeds 1x; a null value
        // leaves zoomSupported unchanged.
        if (maxZoom != null) zoomSupported = maxZoom > 1;

        // Metering regions support
        Integer maxAf = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer maxAe = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        Integer maxAwb = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        // Set true when any one of the AF, AE or AWB region counts is positive, so a camera with
        // only AE regions also counts.
        autoFocusSupported = (maxAf != null && maxAf > 0) || (maxAe != null && maxAe > 0) || (maxAwb != null && maxAwb > 0);

        // Exposure correction
        Range<Integer> exposureRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational exposureStep = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        // The zero-step check skips a camera that reports no usable step. If either value is
        // missing, both bounds keep their previous values.
        if (exposureRange != null && exposureStep != null && exposureStep.floatValue() != 0) {
            // Bounds are the index times the step, so a range of -12..12 with a step of 1/6 gives
            // -2.0 and 2.0.
            exposureCorrectionMinValue = exposureRange.getLower() * exposureStep.floatValue();
            exposureCorrectionMaxValue = exposureRange.getUpper() * exposureStep.floatValue();
        }
        // Support requires both scaled bounds to be nonzero, so a range of 0..2 counts as
        // unsupported.
        exposureCorrectionSupported = exposureCorrectionMinValue != 0F && exposureCorrectionMaxValue != 0F;

        StreamConfigurationMap streamConfig = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // The sizes and formats below all come from this map, so construction stops here instead
        // of leaving the size lists empty.
        if (streamConfig == null) throw new RuntimeException("StreamConfigurationMap is null. Should not happen.");

        // AVAILABLE_CAPTURE_FORMAT and AVAILABLE_PICTURE_SIZES
        boolean formatFound = false;
        int[] formatArray = streamConfig.getOutputFormats();
        // A linear scan confirms the requested imageFormat is an output format before its sizes
        // are read; otherwise an IllegalStateException names the format.
        for (int format : formatArray) {
            if (format == imageFormat) {
                formatFound = true;
                break;
            }
        }
        if (!formatFound)
            throw new IllegalStateException("Picture format not supported: " + imageFormat);
        // Sizes are converted to the library's Size type and swapped when flip is true.
        Size[] rawPictureSizes = streamConfig.getOutputSizes(imageFormat);
        for (Size size : rawPictureSizes) {
            int width = flip ? size.getHeight() : size.getWidth();
            int height = flip ? size.getWidth() : size.getHeight();
            supportedPictureSizes.add(new com.otaliastudios.cameraview.size.Size(width, height));
            supportedPictureAspectRatio.add(AspectRatio.of(width, height));
        }

        // AVAILABLE_VIDEO_SIZES
        CamcorderProfile currentProfile = CamcorderProfiles.get(cameraId, new com.otaliastudios.cameraview.size.Size(Integer.MAX_VALUE, Integer.MAX_VALUE));
        com.otaliastudios.cameraview.size.Size currentVideoSize = new com.otaliastudios.cameraview.size.Size(currentProfile.videoFrameWidth, currentProfile.videoFrameHeight);
        // The video candidates are the sizes the stream configuration supports for MediaRecorder
        // surfaces.
        Size[] rawVideoSizes = streamConfig.getOutputSizes(MediaRecorder.class);
        for (Size size : rawVideoSizes) {
            // Skip sizes larger than the camcorder profile's frame size.
            if (size.getWidth() > currentVideoSize.getWidth() ||
                    size.getHeight() > currentVideoSize.getHeight()) {
                continue;
            }
            int width = flip ? size.getHeight() : size.getWidth();
            int height = flip ? size.getWidth() : size.getHeight();
            supportedVideoSizes.add(new com.otaliastudios.cameraview.size.Size(width, height));
            supportedVideoAspectRatio.add(AspectRatio.of(width, height));
        }

        // Preview frame rate range
        Range[] rawFpsRangesAe = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (rawFpsRangesAe != null) {
            float minFps = Float.MAX_VALUE;
            float maxFps = -Float.MAX_VALUE;
            for (Range fpsRange : rawFpsRangesAe) {
                minFps = Math.min(minFps, (Integer) fpsRange.getLower());
                maxFps = Math.max(maxFps, (Integer) fpsRange.getUpper());
            }
            previewFrameRateMinValue = minFps;
            previewFrameRateMaxValue = maxFps;
        } else {
            previewFrameRateMinValue = 0F;
            previewFrameRateMaxValue = 0F;
        }

        // AVAILABLE_OUTPUT_FORMAT
        supportedPictureFormats.add(PictureFormat.JPEG);
        // DNG is added when the capabilities include RAW; with a null capability array, only JPEG
        // is listed.
        int[] capabilities = cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            for (int capability : capabilities) {
                if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    supportedPictureFormats.add(PictureFormat.DNG);
                }
            }
        }

        // AVAILABLE_CAPTURE_FORMAT
        supportedFrameProcessingFormats.add(ImageFormat.YUV_420_888);
        for (int format : streamConfig.getOutputFormats()) if (ImageFormat.getBitsPerPixel(format) > 0) {
            supportedFrameProcessingFormats.add(format);
        }
    }
}
