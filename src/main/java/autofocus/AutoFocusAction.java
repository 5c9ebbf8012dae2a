/*
 * Autofocus step of a camera action: MeteringAction.onStart passes it either the sensor's full
 * active-array rectangle or null. It sets that rectangle as the AF region only when the camera
 * reports at least one AF region. It cancels an AF trigger if the last capture result shows one
 * was started, and it re-applies the request builder only if one of these changed it. It then sets
 * its state to Integer.MAX_VALUE on every path.
 */
package autofocus;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.engine.action.ActionHolder;

public class AutoFocusAction extends MeteringAction {
    public static final CameraLogger LOG = CameraLogger.create(AutoFocusAction.class.getSimpleName());

    public AutoFocusAction() {
        // Passing true makes onStart always build the full-sensor region.
        super(true);
    }

    @Override
    public void applyMeteringRegions(ActionHolder state, MeteringRectangle region) {
        // 相机是否支持focus/metering regions
        CameraCharacteristics.Key<Integer> CONTROL_MAX_REGIONS = CameraCharacteristics.CONTROL_MAX_REGIONS_AF;
        // A missing characteristic reads as 0, which is treated as "no AF regions supported" and
        // skips the region.
        int maxRegions = this.readCharacteristic(CONTROL_MAX_REGIONS, 0);

        // 如果支持focus/metering regions，则设置focus上的metering的region
        boolean hasFocus = false;
        if (region != null && maxRegions > 0) {
            state.getBuilder(this).set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{region});
            hasFocus = true;
        }

        // 获取最近一次的结果，可能为null
        CaptureResult result = state.getLastResult(this);
        // Before any capture result exists, the trigger reads as null and no cancel is sent.
        Integer lastAfTrigger = result == null ? null : result.get(CaptureResult.CONTROL_AF_TRIGGER);
        LOG.i("onStarted:", "last focus trigger is", lastAfTrigger);
        if (lastAfTrigger != null && lastAfTrigger == CameraMetadata.CONTROL_AF_TRIGGER_START) {
            // 上次触发了自动对焦，则取消该触发
            state.getBuilder(this).set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            hasFocus = true;
        }

        // 如果重置了聚焦参数，则应用请求
        if (hasFocus) {
            state.applyBuilder(this);
        }

        // Reached whether or not anything was applied, so the action ends in the same call instead
        // of waiting for a later result.
        this.setState(Integer.MAX_VALUE);
    }
}
