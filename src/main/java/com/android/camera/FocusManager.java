/*
 * Drives tap focus and metering for the photo module. It tracks a focus state, turns view taps
 * into driver-space focus and metering rectangles, resolves the focus mode and keeps the focus
 * indicator in step. A tap goes through focusAt and calculateArea to the module's
 * prepareTouchFocus, applyFocusParameters and autoFocus, and onAutoFocusResult then records the
 * outcome. A shutter press goes through onShutterDown, then onShutterRelease, which either parks
 * in state 2 until the running focus reports or asks the module to capture. Nothing acts until
 * setPreviewSize or setViewRect supplies a non-empty view, because only updateMatrix sets enabled.
 */
package com.android.camera;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.android.camera.util.CameraUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
    /**
     * Static, so it is shared by every instance; the only write in this class sets it to true.
     */
    public static boolean enabledByDefault = true;
    private boolean areaSupported;
    /**
     * Set by updateMatrix once the view has a size and never cleared here; the public actions do
     * nothing while it is false.
     */
    private boolean enabled;
    private boolean exposureLockSupported;
    /**
     * Requests the exposure or white balance lock: set after a tap focus result when shutterDone
     * is true, and cleared on shutter down unless a capture is waiting.
     */
    private boolean focusLocked;
    private boolean meteringAreasSupported;
    private Handler handler;
    private int orientation;
    /**
     * View-to-driver transform rebuilt by updateMatrix; calculateArea maps every area rectangle
     * through it.
     */
    private Matrix matrix;
    /**
     * When non-null, getFocusMode returns it without consulting parameters or preferences.
     */
    private String overrideFocusMode;
    private CameraPreferences listener;
    private boolean mirror;
    private Camera.Parameters parameters;
    /**
     * True while no tap area is active; focusAt clears it and resetFocusAreas sets it back.
     */
    private boolean idle;
    private String[] supportedFocusModes;
    private boolean shutterDown;
    PhotoModule camera;
    //聚焦状态：0 空闲，1 聚焦中，2 聚焦中且等待拍照，3 聚焦成功，4 聚焦失败
    private int state = 0;
    /**
     * Preview bounds in view pixels; every area square is clamped inside it, and an empty rect
     * keeps the manager disabled.
     */
    private final Rect viewRect = new Rect(0, 0, 0, 0);
    /**
     * One-element list created on the first tap whose single Area rect is rewritten in place on
     * every later tap; resetFocusAreas(true) sets it back to null.
     */
    private List meteringAreas;
    /**
     * Same one-element pattern as the metering list, but it is never set back to null here, only
     * recentred on reset.
     */
    private List focusAreas;
    private String focusMode;
    PhotoUI ui;

    /**
     * The view rect is still empty here, so updateMatrix leaves the manager disabled until a size
     * arrives; mirror is assigned before that call because the matrix depends on it.
     */
    public FocusManager(CameraPreferences preferences, String[] defaultFocusModes, Camera.Parameters parameters, PhotoModule module, boolean mirror, Looper looper, PhotoUI ui) {
        this.handler = new FocusMessageHandler(this, looper);
        this.matrix = new Matrix();
        this.listener = preferences;
        this.supportedFocusModes = defaultFocusModes;
        updateParameters(parameters);
        this.camera = module;
        this.mirror = mirror;
        updateMatrix();
        this.idle = true;
        this.ui = ui;
    }

    /**
     * Builds a square of side max(width, height)/8 times factor around the tap, slides it back
     * inside the view, then maps it to driver space. Example: view 1080x1920, factor 1.5 gives
     * side 240x1.5 = 360 (the /8 is integer division); a tap at (50,100) gives left -130 and top
     * -80, both clamped to 0, so the square is 0,0 to 360,360 before mapping.
     */
    private void calculateArea(int x, int y, float factor, Rect rect) {
    	int areaSize = (int)((float)(Math.max(this.viewRect.width(), this.viewRect.height()) / 8) * factor);
        int halfAreaSize = areaSize / 2;
    	int left = x - halfAreaSize;
        int min = this.viewRect.left;
        int maxRight = this.viewRect.right - areaSize;
        if (left > maxRight) {
            left = maxRight;
        } else if (left < min) {
            left = min;
        }
        int top = y - halfAreaSize;
        min = this.viewRect.top;
        int maxBottom = this.viewRect.bottom - areaSize;
        if (top > maxBottom) {
            top = maxBottom;
        } else if (top < min) {
            top = min;
        }
        RectF rectf = new RectF(left, top, left + areaSize, top + areaSize);
        // mapRect yields the bounding box of the transformed square, which is then rounded into
        // the integer Area rect.
        this.matrix.mapRect(rectf);
        rect.left = Math.round(rectf.left);
        rect.top = Math.round(rectf.top);
        rect.right = Math.round(rectf.right);
        rect.bottom = Math.round(rectf.bottom);
    }

    /**
     * The driver-to-view transform applies the mirror scale first, then the rotation, then
     * stretches -1000..1000 onto the view rect; its inverse is stored. Example: no mirror,
     * orientation 0, view 0,0 to 1000,2000: view point (500,1000) maps to (0,0) and (0,0) maps to
     * (-1000,-1000).
     */
    private void updateMatrix() {
    	if (this.viewRect.width() != 0 && this.viewRect.height() != 0) {
    		Matrix matrix = new Matrix();
            boolean mirror = this.mirror;
            int orientation = this.orientation;
            Rect rect = new Rect(this.viewRect);
            matrix.setScale(mirror ? -1.0f : 1.0f, 1.0f);
            matrix.postRotate(orientation);
            Matrix matrix2 = new Matrix();
            matrix2.setRectToRect(new RectF(-1000.0f, -1000.0f, 1000.0f, 1000.0f), new RectF((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom), Matrix.ScaleToFit.FILL);
            matrix.setConcat(matrix2, matrix);
            //取逆矩阵，把视图坐标映射到(-1000, 1000)的驱动坐标
            matrix.invert(this.matrix);
            // The only place enabled becomes true, and it is reached only when the view has both a
            // width and a height.
            this.enabled = true;
        }
    }

    /**
     * With z true the focus area is recentred and metering is dropped; with z false only the
     * indicator is cleared and idle is restored, keeping the last rectangles.
     */
    public void resetFocusAreas(boolean z) {
        if (this.enabled) {
        	this.ui.clearFocus();
            if (z) {
            	//支持聚焦区域
                if (this.areaSupported) {
                	//聚焦区域重置到屏幕中间
                    setFocusArea(this.viewRect.centerX(), this.viewRect.centerY());
                }
                //支持测光区域
                if (this.meteringAreasSupported) {
                	//重置测光区域
                    this.meteringAreas = null;
                }
            }
            this.idle = true;
        }
    }

    public void resetFocus() {
    	//聚焦状态设为空闲
        this.state = 0;
        resetFocusAreas(true);
        updateFocusUi();
    }

    /**
     * Cancels a focus that is running or already has a result before the shutter goes down, and
     * drops the exposure lock unless a capture is waiting for focus (state 2).
     */
    public void onShutterDown() {
        if (this.enabled) {
        	//支持自动聚焦
            if (supportsAutoFocus()) {
            	//正在聚焦，或聚焦成功或失败
                if (this.state == 1 || this.state == 3 || this.state == 4) {
                	//取消聚焦
                    cancelAutoFocus();
                }
            }
         
            //支持曝光锁定，且已锁定，且聚焦状态不是2
            if ((this.exposureLockSupported) && (this.focusLocked) && (this.state != 2)) {
            	//将聚焦锁定设置为false
                this.focusLocked = false;
                this.camera.applyFocusParameters();
            }
        }
    }

    /**
     * In state 2 the result is stored and the waiting capture is attempted at once. In state 1 the
     * result is shown, a cancel is scheduled one second later if a tap area is active, and the
     * lock is requested when shutterDone is true. In state 0 only a success is recorded, and
     * results arriving in states 3 or 4 are ignored.
     */
    public void onAutoFocusResult(boolean success, boolean shutterDone) {
    	//聚焦中且等待拍照
        if (this.state == 2) {
        	//聚焦成功
            if (success) {
            	//设置聚焦状态为成功
                this.state = 3;
            }
            //聚焦失败
            else {
            	//设置聚焦状态为失败
                this.state = 4;
            }
            //更新聚焦ui
            updateFocusUi();
            //检查自动聚焦是否完成
            checkAutoFocusCompleted();
        }
        //聚焦状态正在聚焦
        else if (this.state == 1) {
        	//聚焦成功
            if (success) {
            	//设置聚焦状态为成功
                this.state = 3;
            }
            //聚焦失败
            else {
            	//设置聚焦状态为失败
                this.state = 4;
            }
            //更新聚焦ui
            updateFocusUi();
            //非空闲态
            if (!this.idle) {
            	//1秒后取消聚焦
                this.handler.sendEmptyMessageDelayed(0, 1000);
            }
            //支持曝光锁定且尚未锁定
            if ((shutterDone) && (this.exposureLockSupported) && (!this.focusLocked)) {
            	//设置聚焦锁定为true
                this.focusLocked = true;
                this.camera.applyFocusParameters();
            }
        }
        //聚焦状态为空闲态且聚焦成功
        else if ((this.state == 0) && (success)) {
        	//设置聚焦状态为成功
            this.state = 3;
        }
    }

    /**
     * Ignored while a capture waits on focus (state 2) and while the view has no size. A previous
     * tap focus is cancelled first, so its result and its delayed cancel do not apply to the new
     * tap. accessibility decides whether autofocus actually starts; otherwise only the areas and
     * the indicator are updated.
     */
    public void focusAt(int x, int y, boolean accessibility) {
        if (this.enabled) {
        	if (this.state != 2) {
        		//非空闲态
                if (!this.idle) {
                	//正在聚焦，或聚焦成功或失败
                	if ((this.state == 1) || (this.state == 3) || (this.state == 4)) {
                		//取消聚焦
                        cancelAutoFocus();
                    }
                }
        	
                //视图尺寸不为0
                if ((this.viewRect.width() != 0) && (this.viewRect.height() != 0)) {
                    // From here on, getFocusMode answers auto as long as focus areas are
                    // supported.
                    this.idle = false;
                    //支持聚焦区域
                    if (this.areaSupported) {
                    	//设置对焦区域
                        setFocusArea(x, y);
                    }
                    //支持测光区域
                    if (this.meteringAreasSupported) {
                    	//如果测光区域为空
                        if (this.meteringAreas == null) {
                        	//新建测光区域列表
                            this.meteringAreas = new ArrayList();
                            //在测光区域的首位添加新的区域
                            this.meteringAreas.add(new Camera.Area(new Rect(), 1));
                        }
                        //区域矩阵
                        Rect meterRect = ((Camera.Area)this.meteringAreas.get(0)).rect;
                        //测光区域边长为(长和宽中的较大值)/8 * 1.5
                        calculateArea(x, y, 1.5F, meterRect);
                    }
                    //更新ui,x和y是坐标
                    this.ui.setFocusPosition(x, y);
                    this.camera.prepareTouchFocus();
                    this.camera.applyFocusParameters();
                    //支持聚焦区域时开始自动聚焦
                    if (this.areaSupported && accessibility) {
                    	//聚焦
                        this.camera.autoFocus();
                        this.state = 1;
                        this.ui.onTouchFocusStarted();
                        updateFocusUi();
                        //移除取消聚焦消息0
                        this.handler.removeMessages(0);
                    }
                    else {
                    	//更新聚焦ui
                        updateFocusUi();
                    }
                    //移除清除聚焦ui消息
                    this.handler.removeMessages(1);
                   //1秒后发送清除聚焦ui消息 msg what=1
                   this.handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    /**
     * A null argument keeps the previous parameters and all the support flags.
     */
    public void updateParameters(Camera.Parameters parameters) {
        if (parameters != null) {
        	this.parameters = parameters;
            this.areaSupported = CameraUtil.isFocusAreaSupported(parameters);
            //最多测光区域数量>0
            this.meteringAreasSupported = (parameters.getMaxNumMeteringAreas() > 0);
            //是否支持锁定曝光或锁定白平衡
            this.exposureLockSupported = (("true".equals(this.parameters.get("auto-exposure-lock-supported"))) || ("true".equals(this.parameters.get("auto-whitebalance-lock-supported"))));
        }
    }

    /**
     * Only a change of size has an effect, and it moves the origin to 0,0; a same-size rect with
     * another origin set earlier by setViewRect is kept.
     */
    public void setPreviewSize(int width, int height) {
        if ((this.viewRect.width() != width) || (this.viewRect.height() != height)) {
            //新建区域,根据预览尺寸
            Rect newRect = new Rect(0, 0, width, height);
            if (!this.viewRect.equals(newRect)) {
                //设置视图区域大小
                this.viewRect.set(newRect);
                //更新矩阵
                updateMatrix();
            }
        }
    }

    @TargetApi(14)
    private void setFocusArea(int x, int y) {
    	//聚焦区域为空
        if (this.focusAreas == null) {
        	//新建聚焦区域列表
            this.focusAreas = new ArrayList();
            //在聚焦区域首位添加区域
            this.focusAreas.add(new Camera.Area(new Rect(), 1));
        }
        //聚焦区域矩阵area
        Rect area = ((Camera.Area)this.focusAreas.get(0)).rect;
        //聚焦区域边长为(长和宽中的较大值)/8
        calculateArea(x, y, 1.0F, area);
    }

    /**
     * Package-private so FocusMessageHandler can run it for message 0. The areas are reset with
     * false, so the rectangles stay and idle is restored; the remaining steps also drop any cancel
     * message still queued.
     */
    final void cancelAutoFocus() {
    	//重置聚焦状态，不重置区域
        resetFocusAreas(false);
        //取消聚焦
        this.camera.cancelAutoFocus();
        this.ui.onFocusCancelled();
        //设置聚焦状态为空闲态
        this.state = 0;
        //更新聚焦ui
        updateFocusUi();
        //移除取消聚焦消息0
        this.handler.removeMessages(0);
    }

    /**
     * Asks the module to capture; only when that returns true does the state go back to idle and
     * the delayed cancel get dropped, otherwise the focus result is kept.
     */
    private void checkAutoFocusCompleted() {
        if (this.camera.capture()) {
        	//设置聚焦态为空闲态
            this.state = 0;
            //移除取消聚焦消息0
            this.handler.removeMessages(0);
        }
    }

    /**
     * getFocusMode can also rewrite the stored focusMode field as a side effect.
     */
    private boolean supportsAutoFocus() {
    	//获取当前聚焦模式
        String focusMode = getFocusMode();
        //只要聚焦模式不是infinity，fixed，edof，就说明支持聚焦
        return (!focusMode.equals("infinity")) && (!focusMode.equals("fixed")) && (!focusMode.equals("edof"));
    }

    /**
     * Stores the rotation in degrees used for the matrix and rebuilds the mapping.
     */
    public void setState(int orientation) {
        this.orientation = orientation;
        updateMatrix();
    }

    public void setViewRect(Rect rect) {
        if (!this.viewRect.equals(rect)) {
            //设置视图区域
        	this.viewRect.set(rect);
            //更新矩阵
        	updateMatrix();
        }
    }

    public void setOverrideFocusMode(String focusMode) {
        this.overrideFocusMode = focusMode;
    }

    /**
     * A UI request to clear the indicator takes priority; otherwise, only in state 0, a release
     * reports success to the UI with false and the pressed flag is stored.
     */
    public void setShutterDown(boolean down) {
        if (this.enabled) {
        	if (this.ui.shouldClearFocus()) {
                this.ui.clearFocus();
            }
            else {
            	//聚焦状态为空闲态
            	if (this.state == 0) {
                    //快门松开时更新聚焦ui
                    if (!down) {
                        this.ui.onFocusSucceeded(false);
                    }
                    this.shutterDown = down;
                }
            }
        }
    }

    /**
     * Returns false when disabled, or when focus is still running, in which case the state becomes
     * 2 and onAutoFocusResult starts the capture later. If a capture is already waiting (state 2),
     * it returns true without capturing again. In every other case (no autofocus, idle, or a
     * result already in) checkAutoFocusCompleted asks for the capture now.
     */
    public boolean onShutterRelease() {
        if (!this.enabled) {
            return false;
        }

        enabledByDefault = true;
        if (supportsAutoFocus()) {
        	//聚焦尚未成功或失败
            if ((this.state != 3) && (this.state != 4)) {
                //如果正在聚焦，则设置聚焦状态为等待拍照
                if (this.state == 1) {
                    this.state = 2;

                    return false;
                }
                if (this.state != 0) {
                	return true;
                }
            }
        }
        checkAutoFocusCompleted();

        return true;
    }

    public boolean isFocusLocked() {
        return this.focusLocked;
    }

    public List getFocusAreas() {
        return this.focusAreas;
    }

    public void setFocusLocked(boolean lock) {
        this.focusLocked = lock;
    }

    /**
     * Resolution order: the override, then auto when there are no parameters, then auto during a
     * tap focus with area support, else the stored preference or the first default mode the camera
     * supports. A result the camera does not list falls back to auto if listed, or to the camera's
     * current mode. The value is kept in focusMode, which updateFocusUi reads.
     */
    public String getFocusMode() {
    	if (this.overrideFocusMode != null) {
            return this.overrideFocusMode;
        }
        if (this.parameters == null) {
            return "auto";
        }

        List supportedFocusModes = this.parameters.getSupportedFocusModes();
        if ((this.areaSupported) && (!this.idle)) {
            this.focusMode = "auto";
        }
        else {
        	String storePref = this.listener.getString("pref_camera_focusmode_key", null);
        	this.focusMode = storePref;
        	if (storePref == null) {
                String[] modes = this.supportedFocusModes;
                int count = modes.length;
                for (int index = 0; index < count; index++) {
                    String mode = modes[index];
                    if (CameraUtil.isSupported(mode, supportedFocusModes)) {
                    	this.focusMode = mode;
                    	break;
                    }
                }
            }
        }

        if (!CameraUtil.isSupported(this.focusMode, supportedFocusModes)) {
            if (CameraUtil.isSupported("auto", this.parameters.getSupportedFocusModes())) {
            	this.focusMode = "auto";
            }
            else {
            	this.focusMode = this.parameters.getFocusMode();
            }

        }
        return this.focusMode;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        updateMatrix();
    }

    public List getMeteringAreas() {
        return this.meteringAreas;
    }

    public boolean isFocusFinished() {
        return (this.state == 3) || (this.state == 4);
    }

    /**
     * True exactly in state 2, where a capture is waiting for the running focus.
     */
    public boolean isFocusCancelling() {
        return this.state == 2;
    }

    public void clearState() {
        this.state = 0;
    }

    /**
     * Same steps as resetFocus: state 0, areas recentred and the indicator refreshed.
     */
    public void resetFocusState() {
        this.state = 0;
        resetFocusAreas(true);
        updateFocusUi();
    }

    public void removeFocusMessages() {
        this.handler.removeMessages(0);
    }

    /**
     * Clears the indicator when idle with no tap area and shows it as started for states 0 to 2.
     * For a result, success is shown when focus succeeded or the last resolved mode is
     * continuous-picture, so in that mode a failure also shows as success; any other failure shows
     * as failed.
     */
    public void updateFocusUi() {
        if (this.enabled) {
            if ((this.state == 0) && (this.idle)) {
                this.ui.clearFocus();
            }
            else if ((this.state == 0) || (this.state == 1) || (this.state == 2)) {
                this.ui.onFocusStarted();
            }
            else {
                //非连续聚焦且未聚焦成功时
                if (!"continuous-picture".equals(this.focusMode) && this.state != 3) {
                    if (this.state == 4) {
                        this.ui.onFocusFailed(false);
                    }
                    return;
                }
                //更新聚焦ui
                this.ui.onFocusSucceeded(true);
            }
        }
    }
}
