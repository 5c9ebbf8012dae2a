/*
 * Runs a photo capture screen on a CameraView with the Camera1 engine, with controls for flash, a
 * 0, 3 or 10 second self-timer, four preview aspect ratios and front or back lens. Each capture is
 * turned into a bitmap, cropped for the current ratio (and mirrored for the front lens), saved as
 * JPEG on the IO dispatcher, and then the gallery thumbnail is refreshed. aspectRatioIndex is
 * shared state: it sizes the preview view, steers the SizeSelector that picks the capture
 * resolution and records lensCaptureSize, and is passed to the crop. The camera opens in onResume
 * and closes in onPause, and a ratio or lens change closes and reopens it so the picture size is
 * chosen again.
 */
package com.evrovex.puzzle.ui.activity

import anim.PressedStateListAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.Size
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import androidx.lifecycle.lifecycleScope
import base.BaseViewBindingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.gyf.immersionbar.ImmersionBar
import com.evrovex.puzzle.R
import com.evrovex.puzzle.ui.activity.editor.PuzzleEditorActivity
import com.evrovex.puzzle.widget.common.LMCameraView
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.size.SizeSelector
import app.databinding.ActivityCameraBinding
import app.editor.util.CameraHelper
import app.editor.util.PhotoPickerLauncher
import app.editor.util.ViewCaptureHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.DimensionConverter
import app.util.ImageSaver
import app.util.ToastHelper
import app.util.BitmapFiltersKt
import kotlin.math.abs
import com.otaliastudios.cameraview.size.Size as CameraSize

/**
 * Screen that takes photos with optional countdown and ratio cropping, and can also hand a gallery
 * photo to PuzzleEditorActivity.
 */
class CameraActivity : BaseViewBindingActivity<ActivityCameraBinding>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CameraActivity::class.java))
        }
    }

    /**
     * True while timerMode is 1 or 2, and then the shutter button starts a countdown instead of
     * capturing at once.
     */
    private var timerEnabled = false

    private val shortTimerSeconds = 3
    private val longTimerSeconds = 10

    /**
     * Length of the current timer mode in seconds, copied into countdownRemaining on each shutter
     * tap.
     */
    private var timerSeconds = 0
    /**
     * Decremented by showCountdown on each one-second tick, and the photo is taken on the tick
     * that reads 0.
     */
    private var countdownRemaining = 0
    /**
     * Set while a countdown is pending, so a second shutter tap is ignored.
     */
    private var countingDown = false
    /**
     * Cycles 0, 1, 2, 0 in toggleTimer, where 0 is off, 1 uses shortTimerSeconds and 2 uses
     * longTimerSeconds.
     */
    private var timerMode = 0

    private lateinit var sizeSelector: SizeSelector
    private lateinit var lensCaptureSize: CameraSize

    /**
     * Index into aspectRatioLabels (0 is 2:3, 1 is 1:1, 2 is 3:5, 3 is 9:16), shared by the
     * preview sizing, the size selector and the crop.
     */
    private var aspectRatioIndex = 0
    /**
     * Last snapped icon rotation in degrees (0, 90, 180 or 270), and the start angle of the next
     * rotation animation.
     */
    private var orientation = 0
    private var orientationListener: OrientationEventListener? = null
    override fun inflateBinding(inflater: LayoutInflater): ActivityCameraBinding = ActivityCameraBinding.inflate(inflater)

    override fun initViews() {
        super.initViews()

        // refreshControls runs first so the icons and preview size are set from the view's state,
        // and initCamera installs the selector before onResume opens the camera.
        refreshControls()
        initCamera()
        setupButtonAnimations()
    }

    private fun setupButtonAnimations() {
        binding.btnFlash.stateListAnimator = PressedStateListAnimator(binding.btnFlash)
        binding.btnTimer.stateListAnimator = PressedStateListAnimator(binding.btnTimer)
        binding.btnAspectRatio.stateListAnimator = PressedStateListAnimator(binding.btnAspectRatio)
        binding.btnSwitchCamera.stateListAnimator = PressedStateListAnimator(binding.btnSwitchCamera)
        binding.ivGallery.stateListAnimator = PressedStateListAnimator(binding.ivGallery)
        binding.btnTakePhoto.stateListAnimator = PressedStateListAnimator(binding.btnTakePhoto)
        binding.ivClose.stateListAnimator = PressedStateListAnimator(binding.ivClose)
    }

    /**
     * Area left for the preview is the screen width, and the screen height minus the bottom bar,
     * the top margin and the status bar. For example, a 1080×2340 screen with a 400 px bar, 50 px
     * margin and 80 px status bar gives 1080×1810.
     */
    private val previewSizeLazy =
        lazy {
            Size(ViewCaptureHelper.getScreenSize(this).width,
                (ViewCaptureHelper.getScreenSize(this).height - resources.getDimension(R.dimen.camera_layout_bottom_height)).toInt() - resources.getDimension(R.dimen.camera_view_container_margin_top).toInt() - ImmersionBar.getStatusBarHeight(
                    this
                ))
        }

    private val previewSize get() = previewSizeLazy.value

    private val aspectRatioLabels = arrayOf("2:3", "1:1", "3:5", "9:16")

    private fun initCamera() {
        sizeSelector = createSizeSelector()
        binding.cameraView.setEngine(Engine.CAMERA1)
        binding.cameraView.setPictureSize(sizeSelector)
        binding.cameraView.set(Audio.OFF)
        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // Shows the timer label again after a timed capture, since showCountdown hid it at
                // zero.
                if (timerEnabled) showCountdownLabel()
                // A null bitmap is skipped, so nothing is saved and the thumbnail stays as it is.
                result.toBitmap { bitmap ->
                    if (bitmap != null) {
                        // Runs in lifecycleScope so the work is cancelled with the activity; the
                        // crop and the save run on IO, and the thumbnail refresh runs back on the
                        // main thread.
                        this@CameraActivity.lifecycleScope.launch {
                            try {
                                withContext(Dispatchers.IO) {
                                    // The file name is the current time in milliseconds with a
                                    // .jpeg suffix.
                                    ImageSaver.saveBitmap(this@CameraActivity.transformCapturedBitmap(bitmap), this@CameraActivity, System.currentTimeMillis().toString() + ".jpeg", this@CameraActivity.getString(R.string.app_name), 100)
                                }
                                this@CameraActivity.updateLatestPicture()
                            } catch (e: Exception) {
                                ToastHelper.showToast("拍照异常（${e.message}）")
                            }
                        }
                    }
                }
            }

            override fun onCameraError(exception: CameraException) {
                super.onCameraError(exception)
                // Restores the timer label when the camera fails, as a capture would have done.
                if (timerEnabled) showCountdownLabel()
            }

            override fun onCameraOpened(options: CameraOptions) {
                super.onCameraOpened(options)
            }
        })
    }

    /**
     * Brings the flash, ratio and lens controls in line with the current state, then starts the
     * asynchronous thumbnail load.
     */
    private fun refreshControls() {
        updateFlashIcon()
        updateRatioButton()
        updateFacingIcon()
        binding.tvAspectRatio.text = aspectRatioLabels[aspectRatioIndex]
        applyPreviewSize(sizeForRatio(aspectRatioIndex))
        updateLatestPicture()
    }

    override fun initListeners() {
        super.initListeners()
        binding.btnFlash.setOnClickListener {
            toggleFlash()
            // The icon is read back from cameraView.flash, so it shows whatever mode toggleFlash
            // left.
            updateFlashIcon()
        }
        binding.btnTimer.setOnClickListener { toggleTimer() }
        binding.btnAspectRatio.setOnClickListener { changeAspectRatio() }
        binding.btnTakePhoto.setOnClickListener {
            if (timerEnabled) {
                // A tap during a countdown does not start a second one.
                if (countingDown) return@setOnClickListener
                // The first tick is posted at once, and showCountdown reposts itself each second
                // until the count reaches zero.
                countingDown = true
                countdownRemaining = timerSeconds
                handler.post(countdownTask)
            } else {
                takePicture()
            }
        }
        binding.btnSwitchCamera.setOnClickListener { switchCamera() }
        binding.ivClose.setOnClickListener { onBackPressed() }
        binding.ivGallery.setOnClickListener {
            // The picker allows one photo, and the last returned path is opened in the editor.
            PhotoPickerLauncher.launch(this, maxPhoto = 1) { result ->
                if (result.items.isNullOrEmpty()) {
                    ToastHelper.showToast(getString(R.string.please_select_at_least_one_photo))
                    return@launch
                }
                PuzzleEditorActivity.launcher.startMaterialEditor(this, result.items.map { it.path }.last(), 0, "", 1, "", false)
            }
        }
    }

    /**
     * OFF becomes ON, and any other flash mode becomes OFF.
     */
    private fun toggleFlash() {
        with(binding.cameraView) {
            takeIf {
                this.flash == Flash.OFF
            }?.let { setFlash(Flash.ON) } ?: setFlash(Flash.OFF)
        }
    }

    /**
     * 拍照
     */
    private fun takePicture() {
        binding.cameraView.takePicture()
    }

    /**
     * 切换摄像头
     */
    private fun switchCamera() {
        // Closes the camera, flips the facing (anything but BACK becomes BACK), installs a fresh
        // selector so the capture size is chosen for the new lens, and reopens.
        closeCamera()
        binding.cameraView.setFacing(binding.cameraView.facing.takeIf { it == Facing.BACK }?.let { Facing.FRONT } ?: Facing.BACK)
        binding.cameraView.setPictureSize(createSizeSelector())
        updateFacingIcon()
        startCameraPreview()
    }

    private fun toggleTimer() {
        // Cancels a pending tick and clears countingDown, so changing the mode during a countdown
        // stops it.
        handler.removeCallbacks(countdownTask)
        countingDown = false
        // Mode 2 plus one fails the <= 2 check and wraps to 0.
        timerMode = (timerMode + 1).takeIf { it <= 2 } ?: 0
        if (timerMode != 0) {
            timerEnabled = true
            timerSeconds = timerMode.takeIf { it == 1 }?.let { shortTimerSeconds } ?: longTimerSeconds
            showCountdownLabel()
        } else {
            timerEnabled = false
            binding.tvDelay.visibility = View.GONE
        }
        binding.btnTimer.setImageResource(
            if (timerEnabled) {
                com.evrovex.puzzle.R.drawable.ic_timer_camera_selected
            } else {
                com.evrovex.puzzle.R.drawable.ic_timer_camera_unselected
            }
        )
    }

    /**
     * Runs on the main looper each tick. With timerSeconds 3, the label reads 3, 2 and 1 a second
     * apart, then the tick at 0 hides it, takes the picture and re-enables the timer button, about
     * three seconds after the tap.
     */
    private fun showCountdown() {
        setTimerButtonEnabled(false)
        countingDown = true
        binding.tvDelay.text = countdownRemaining.toString()
        if (countdownRemaining == 0) {
            binding.tvDelay.visibility = View.GONE
            countingDown = false
            takePicture()
            setTimerButtonEnabled(true)
        } else {
            handler.postDelayed(countdownTask, 1000)
        }
        // The count ends below zero, and the next shutter tap resets it from timerSeconds.
        countdownRemaining--
    }

    private fun showCountdownLabel() {
        // trimIndent strips the shared indentation, leaving a fixed header line above the
        // timerSeconds value.
        binding.tvDelay.text = """
               倒计时
               $timerSeconds
               """.trimIndent()
        binding.tvDelay.visibility = View.VISIBLE
    }

    private fun changeAspectRatio() {
        // Cycles 0, 1, 2, 3 and back to 0.
        aspectRatioIndex = (aspectRatioIndex + 1) % aspectRatioLabels.size
        binding.tvAspectRatio.text = aspectRatioLabels[aspectRatioIndex]
        applyPreviewSize(sizeForRatio(aspectRatioIndex))
        updateRatioButton()
        // Reopening makes the camera run the selector again, which picks a square size for 1:1 and
        // a non-square size otherwise.
        closeCamera()
        startCameraPreview()
    }

    private fun updateFlashIcon() {
        binding.btnFlash.setImageResource(
            if (binding.cameraView.flash == Flash.ON) {
                R.drawable.ic_flash_camera_selected
            } else {
                R.drawable.ic_flash_camera_unselected
            }
        )
    }

    private fun updateFacingIcon() {
        binding.btnSwitchCamera.setImageResource(
            if (binding.cameraView.facing == Facing.BACK) {
                R.drawable.ic_lens_flip_unselected
            } else {
                R.drawable.ic_lens_flip_selected
            }
        )
    }

    private fun updateRatioButton() {
        // Only the default 2:3 ratio shows the unselected look; every other ratio shows the
        // selected look.
        if (aspectRatioIndex == 0) {
            binding.tvAspectRatio.setTextColor(Color.parseColor("#282828"))
            binding.ivAspectRatio.setImageResource(R.drawable.ic_empty_camera_btn_unselected)
        } else {
            binding.tvAspectRatio.setTextColor(Color.WHITE)
            binding.ivAspectRatio.setImageResource(R.drawable.ic_empty_camera_btn_selected)
        }
    }

    // Fits the selected aspect ratio into the available preview area
    private fun sizeForRatio(index: Int): Size = when (index) {
        // Width is taken first and the height derived from it; if that is too tall, the height is
        // clamped and the width derived back. For 1080×1810, 2:3 gives 1080×1620 without clamping.
        0 -> {
            var w = previewSize.width
            var h = (w.toFloat() / 2 * 3).toInt()
            if (h > previewSize.height) {
                h = previewSize.height
                w = (h.toFloat() / 3 * 2).toInt()
            }
            Size(w, h)
        }

        // The square case is not clamped against the available height.
        1 -> Size(previewSize.width, previewSize.width)
        2 -> {
            var w = previewSize.width
            var h = (w.toFloat() / 3 * 5).toInt()
            if (h > previewSize.height) {
                h = previewSize.height
                w = (h.toFloat() / 5 * 3).toInt()
            }
            Size(w, h)
        }

        else -> {
            // For 1080×1810, 9:16 first gives a height of 1920, which is clamped to 1810, so the
            // width becomes 1810/16×9, about 1018.
            var w = previewSize.width
            var h = (w.toFloat() / 9 * 16).toInt()
            if (h > previewSize.height) {
                h = previewSize.height
                w = (h.toFloat() / 16 * 9).toInt()
            }
            Size(w, h)
        }
    }

    private fun applyPreviewSize(size: Size) {
        // The transition must begin before the layout params change so the resize animates over
        // 200 ms.
        TransitionManager.beginDelayedTransition(
            binding.cameraView,
            AutoTransition().setInterpolator(DecelerateInterpolator()).setDuration(200)
        )
        val params = binding.cameraView.layoutParams
        params.width = size.width
        params.height = size.height
        // The params are reassigned so the view requests a new layout.
        binding.cameraView.layoutParams = params
    }

    private fun startCameraPreview() {
        // The check avoids reopening a camera that is already open, for example in onResume.
        if (!binding.cameraView.isOpened) {
            binding.cameraView.open()
        }
    }

    private fun closeCamera() {
        binding.cameraView.close()
    }

    private fun setTimerButtonEnabled(enabled: Boolean) {
        binding.btnTimer.isEnabled = enabled
    }

    /**
     * Passes lensCaptureSize.width and the ratio index to CameraHelper.cropForMode, and mirrors
     * the result horizontally for any lens other than BACK.
     */
    private fun transformCapturedBitmap(bmpIn: Bitmap): Bitmap = if (binding.cameraView.facing == Facing.BACK) {
        CameraHelper.cropForMode(lensCaptureSize.width, bmpIn, aspectRatioIndex)
    } else {
        BitmapFiltersKt.flipHorizontal(CameraHelper.cropForMode(lensCaptureSize.width, bmpIn, aspectRatioIndex))
    }

    /**
     * Bound to the looper of the thread that creates the activity, so countdown ticks run there
     * and can update views.
     */
    private val handler = Handler(Looper.myLooper()!!)

    /**
     * The same instance is used for post, postDelayed and removeCallbacks, so removeCallbacks in
     * toggleTimer finds the pending tick.
     */
    private var countdownTask: Runnable = object : Runnable {
        override fun run() = showCountdown()
    }

    private fun enableOrientationListener() {
        // A new listener is created on each onResume, and onPause disables it.
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                this@CameraActivity.rotateViews(
                    orientation,
                    binding.btnFlash,
                    binding.btnTimer,
                    binding.btnAspectRatio,
                    binding.btnSwitchCamera,
                    binding.ivGallery,
                    binding.ivClose
                )
            }
        }
        orientationListener?.enable()
    }

    private fun disableOrientationListener() {
        orientationListener?.disable()
    }

    private fun rotateViews(orientation: Int, vararg views: View) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat.
        if (orientation == -1) return
        // Snaps to a quarter turn only within 20 degrees of it, and angles between the bands
        // change nothing. A reading of 95 gives 270, rotating the icons against the device turn.
        val x = when {
            (orientation in 70..110) -> 270
            (orientation in 160..200) -> 180
            (orientation in 250..290) -> 90
            (orientation >= 340 || orientation <= 20) -> 0
            else -> return
        }
        if (this.orientation == x) return
        for (view in views) {
            this.orientation.let {
                when {
                    // Crossing 0 and 270 takes the 90 degree path. From 0 to 270 the animation
                    // ends at -90, and from 270 to 0 it ends at 360, so the views never spin 270
                    // degrees.
                    it == 0 && x == 270 -> -90
                    it == 270 && x == 0 -> 360
                    else -> x
                }
            }.let {
                RotateAnimation(
                    this.orientation.toFloat(), it.toFloat(),
                    (view.width / 2).toFloat(), (view.height / 2).toFloat()
                ).apply {
                    // fillAfter keeps the end rotation on screen, and the next animation starts
                    // from the stored angle.
                    this.fillAfter = true
                    duration = 200
                    view.startAnimation(this)
                }
            }
        }
        // Stored after the loop so every view animates from the same start angle.
        this@CameraActivity.orientation = x
    }


    private fun hasStoragePermission(): Boolean {
        // Below API 23, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        // API 33 and up needs both media permissions, API 30 to 32 needs external read only, and
        // API 23 to 29 needs read and write; any permission not granted returns false.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO
            )
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        for (p in permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    private fun updateLatestPicture() {
        lifecycleScope.launch {
            // Without the permission the thumbnail is left as it is.
            if (!hasStoragePermission()) return@launch
            CameraHelper.getLatestPictureFromAppGallery(this@CameraActivity)?.let {
                // A found picture gets a 48 dp thumbnail with 4 dp rounded corners; otherwise the
                // button falls back to a 24 dp placeholder icon.
                binding.ivGallery.layoutParams.run {
                    width = DimensionConverter.dpToPxInt(48)
                    height = DimensionConverter.dpToPxInt(48)
                    binding.ivGallery.layoutParams = this
                }
                Glide.with(binding.ivGallery).load(it).transform(CenterCrop(), RoundedCorners(DimensionConverter.dpToPxInt(4))).into(binding.ivGallery)
            } ?: run {
                binding.ivGallery.layoutParams.run {
                    width = DimensionConverter.dpToPxInt(24)
                    height = DimensionConverter.dpToPxInt(24)
                    binding.ivGallery.layoutParams = this
                }
                binding.ivGallery.setImageResource(R.drawable.ic_preview_camera)
            }
        }
    }

    // Picks the capture size for the current aspect ratio and remembers it for cropping
    private fun createSizeSelector(): SizeSelector {
        // The lambda runs when the camera chooses a picture size, not here; this only stores and
        // returns it.
        sizeSelector = SizeSelector { source: MutableList<CameraSize> ->
            if (source.size > 1) {
                // Ascending by height, so higher indices hold taller sizes.
                source.sortBy { it.height }
            }
            // Takes the fourth-largest size after sorting by height, or the smallest entry when
            // the source list has fewer than four entries.
            val fourthLargest = source[(source.size - 4).coerceAtLeast(0)]
            // Used only when the 1:1 ratio is selected.
            val squareSize = pickBestSize(source, 1, 1)
            // If that candidate has width equal to height, the next larger entry is used instead; the
            // 1:1 case is handled separately by squareSize.
            val nonSquareSize = if (fourthLargest.width == fourthLargest.height) source[(source.size - 3).coerceAtLeast(0)] else fourthLargest
            val arr: ArrayList<CameraSize> = ArrayList()
            if (aspectRatioIndex == 1) {
                arr.add(squareSize)
            } else {
                arr.add(nonSquareSize)
            }
            // Records the chosen size so that transformCapturedBitmap can crop using
            // lensCaptureSize.width; a capture before the selector has run would find this lateinit
            // unset.
            lensCaptureSize = arr.last()
            return@SizeSelector arr
        }
        return sizeSelector
    }

    /**
     * Returns the size whose height/width ratio is closest to targetW/targetH among widths over
     * 1500. For a 1:1 target, 4000×3000 gives a diff of 0.25 and 1920×1080 gives 0.4375, so
     * 4000×3000 wins.
     */
    private fun pickBestSize(source: List<CameraSize>, targetW: Int, targetH: Int): CameraSize {
        val ratio = targetW * 1f / targetH
        var best: CameraSize? = null
        // Sizes whose ratio differs from the target by 0.5 or more are never chosen, and sizes
        // with width of 1500 or less are skipped.
        var bestDiff = 0.5f
        for (s in source) {
            if (s.width <= 1500) continue
            // The ratio is taken as height/width, so for a 1:1 target a size of 2000×2000 gives a diff
            // of 0.
            val diff = abs(ratio - s.height * 1f / s.width)
            if (diff < bestDiff) {
                bestDiff = diff
                best = s
            }
        }
        // When a match is found, it is returned as it stands; otherwise the second-largest entry
        // (or the only entry) is used.
        return best ?: source[(source.size - 2).coerceAtLeast(0)]
    }

    override fun onResume() {
        super.onResume()
        // Registers the listener and opens the camera each time the screen returns to the
        // foreground.
        enableOrientationListener()
        startCameraPreview()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released whenever the screen leaves the foreground, and the next onResume
        // reopens it.
        closeCamera()
        disableOrientationListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the camera view's resources once the activity is finished.
        binding.cameraView.destroy()
    }
}
