/*
 * Base camera action that fixes the start sequence: the final onStart builds a metering rectangle
 * and hands it to the subclass's applyMeteringRegions. When enabled, the rectangle covers the
 * whole active sensor array; otherwise the subclass receives null. It must therefore handle both
 * cases.
 */
package autofocus;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

import com.otaliastudios.cameraview.engine.action.ActionHolder;
import com.otaliastudios.cameraview.engine.action.BaseAction;

/**
 * 开始时若已启用，则以传感器的整个有效区域生成测光区域，交给子类应用
 */
public abstract class MeteringAction extends BaseAction {

    public boolean enabled;        // 是否使用传感器的整个有效区域

    public MeteringAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void onStart(ActionHolder state) {
        super.onStart(state);
        // Stays null when disabled, and subclasses read null as "set no region".
        MeteringRectangle rectangle = null;
        if (this.enabled) {
            // 传感器有效区域
            CameraCharacteristics.Key<Rect> activeArrayKey = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE;
            // 读取该相机特性
            Rect rect = this.readCharacteristic(activeArrayKey, new Rect());
            // 用整个区域生成测光矩形
            rectangle = new MeteringRectangle(rect, 0);
        }
        // Called on every start, so the subclass always runs even without a region.
        this.applyMeteringRegions(state, rectangle);   // 交给子类应用测光区域
    }

    public abstract void applyMeteringRegions(ActionHolder state, MeteringRectangle region);
}
