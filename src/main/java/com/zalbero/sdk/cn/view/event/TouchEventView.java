/*
 * Turns touch and mouse events into cursor, button and key messages on a TouchBridge, and paints
 * the overlay. onTouchEvent first checks whether the finger landed on an on-screen key and routes
 * the whole gesture to pressKey. Otherwise, when canForward allows, it moves the local cursor and
 * sends buttons. Every cursor move goes through sendCursor, which maps view coordinates to host
 * pixels using the area from updateTouchArea, the video size and RuntimeConfig.doubleScaleValue.
 * The owner must assign touchBridge; while it is null, every sending path returns early.
 */
package com.zalbero.sdk.cn.view.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.RuntimeConfig;

import java.util.ArrayList;
import java.util.List;

import lc.KeyBean;
import logging.Logger;
import qc.CursorController;
import vc.TouchBridge;

/**
 * The layer over the video. Touches and mouse moves become a cursor position on the host: in
 * touch mode the finger is the pointer and presses the left button, in pointer mode the finger
 * moves the cursor like a touchpad (scaled by the mouse speed) and a tap clicks. It draws the
 * software-decoded frame, the on-screen controls, the cursor and hosts the virtual mouse.
 */
public class TouchEventView extends FrameLayout {
    public static final String TAG = "TouchEventView";
    /**
     * Button number sent for taps and for touch-mode presses.
     */
    public static final int BUTTON_LEFT = 1;
    /**
     * Both the hit radius and the drawn radius of each on-screen key, in dp.
     */
    public static final int KEY_RADIUS_DP = 28;
    /**
     * Side of the default cursor square before density and GlobalConfig.mouseScale are applied.
     */
    public static final int CURSOR_DP = 12;

    /**
     * touchAllowed starts false and this class sets it true only in resumeTouch, and canForward
     * needs it, so no cursor or button traffic goes out before that call. isPreview makes
     * onTouchEvent decline each event after the listener has seen it.
     */
    public boolean cursorLocked, touchAllowed, isPreview;

    public ViewGroup streamView;
    public Window window;
    public TouchBridge touchBridge;
    public BaseEventListenerView.TouchEventListener touchEventListener;
    public TouchEventHandler.TouchEventCallback touchCallback;
    public Runnable menuKeyClick;
    public View virtualMouse;

    public boolean touchEnabled = true, virtualMouseEnabled, showMouseImage, useUnifyMouse, editMode, keysVisible = true;
    public Bitmap customMouseBitmap, frame;
    /**
     * Copied from GlobalConfig once at construction; setVideoSize and onDeviceOrientation replace
     * them.
     */
    public int videoWidth = GlobalConfig.videoWidth, videoHeight = GlobalConfig.videoHeight;
    /**
     * areaWidth, areaHeight, offsetX and offsetY place the picture within the view, and zero means
     * not yet laid out; rootWidth, rootHeight and bottomOffsetY are only stored here.
     */
    public int areaWidth, areaHeight, offsetX, offsetY, rootWidth, rootHeight, bottomOffsetY;
    /** Cursor position in this view's coordinates. */
    public float mouseX, mouseY;
    /**
     * downX/downY anchor the slop test for the whole gesture; lastX/lastY give the per-move delta
     * in pointer mode.
     */
    public float downX, downY, lastX, lastY;
    /**
     * True once the gesture has left the slop square at any point, even if it came back.
     */
    public boolean moved;
    /**
     * Key under the finger at ACTION_DOWN; the rest of that gesture goes to it instead of the
     * cursor, and onDraw highlights it.
     */
    public KeyBean pressedKey;
    public String touchInfo;
    /**
     * setKeyBeans and release replace this list rather than change it in place.
     */
    public List<KeyBean> keys = new ArrayList<>();
    /**
     * One paint is shared by all drawing in onDraw, so each step sets its own colour, size,
     * alignment and style.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchEventView(Context context) {
        this(context, null);
    }

    public TouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the frame, keys and cursor would never
        // be painted.
        setWillNotDraw(false);
    }

    public void setStreamView(ViewGroup streamView) {
        this.streamView = streamView;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public View getBottomView() {
        return this;
    }

    /** Shows the virtual mouse (made from RuntimeConfig.virtualMouseViewClassName) in touch mode. */
    public void setVirtualMouseEnabled(boolean enabled) {
        virtualMouseEnabled = enabled;
        // The virtual mouse is built once, on the first enable while RuntimeConfig allows it;
        // later calls only toggle its visibility.
        if (enabled && virtualMouse == null && RuntimeConfig.enableVirtualMouse) {
            try {
                // The class needs a public constructor taking just a Context; a missing class, a
                // wrong constructor or a non-View result is logged and leaves virtualMouse null.
                virtualMouse = (View) Class.forName(RuntimeConfig.virtualMouseViewClassName)
                        .getConstructor(Context.class).newInstance(getContext());
                addView(virtualMouse, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } catch (ReflectiveOperationException | RuntimeException e) {
                Logger.e(TAG, e.toString());
            }
        }
        if (virtualMouse != null) {
            // Even when enabled, it stays hidden in pointer mode.
            virtualMouse.setVisibility(enabled && GlobalConfig.touchMode ? VISIBLE : GONE);
        }
    }

    public void setShowMouseImage(boolean show) {
        showMouseImage = show;
        invalidate();
    }

    /** Back to the normal cursor. */
    public void enableMouse() {
        customMouseBitmap = null;
        invalidate();
    }

    /** Normal cursor, hidden in touch mode unless a mouse is plugged in. */
    public void resetHideMouseOnTouchType() {
        customMouseBitmap = null;
        // For example, touch mode with no mouse hides the cursor, while pointer mode or a
        // connected mouse shows it.
        showMouseImage = !GlobalConfig.touchMode || GlobalConfig.mouseConnected;
        invalidate();
    }

    public void setCustomMouseBitmap(Bitmap bitmap) {
        customMouseBitmap = bitmap;
        showMouseImage = true;
        invalidate();
    }

    public void setUseUnifyMouse(boolean useUnifyMouse) {
        this.useUnifyMouse = useUnifyMouse;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void resumeTouch() {
        touchAllowed = true;
        invalidate();
    }

    public void setOnTouchEventListener(BaseEventListenerView.TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setTouchCallbackListener(TouchEventHandler.TouchEventCallback callback) {
        touchCallback = callback;
    }

    public void setOnMenuKeyClick(Runnable click) {
        menuKeyClick = click;
    }

    /** Lifts the stream above the keyboard panel by y pixels. */
    public void setBottomOffsetY(int y) {
        // Moves the parent, not this view, so the whole stream shifts up; the view must already be
        // attached to a parent View.
        bottomOffsetY = y;
        ((View) getParent()).setTranslationY(-y);
    }

    // region layout

    /** The 1x picture of the host in this view: size and offset. */
    public void updateTouchArea(int width, int height, int offX, int offY) {
        // Sizes are in view pixels; sendCursor divides by them, and onDraw scales the frame into
        // this rectangle.
        areaWidth = width;
        areaHeight = height;
        offsetX = offX;
        offsetY = offY;
        invalidate();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setRootSize(int width, int height) {
        rootWidth = width;
        rootHeight = height;
    }

    public void hideTouchInfo() {
        touchInfo = null;
        invalidate();
    }

    /** Puts the host cursor where the local one is. */
    public void adjustDisplay() {
        sendCursor();
    }

    /** The host's screen turned: its size in the new orientation. */
    public void onDeviceOrientation(int orientation, int width, int height) {
        setVideoSize(width, height);
    }

    public Rect getCurrentMouseEdge() {
        int x = (int) mouseX;
        int y = (int) mouseY;
        if (customMouseBitmap != null) {
            return new Rect(x, y, x + customMouseBitmap.getWidth(), y + customMouseBitmap.getHeight());
        }
        // Example: density 3 and mouseScale 2 give 12*3*2 = 72 px; the box starts at the cursor
        // point, so the tip is its top-left corner.
        int size = (int) (CURSOR_DP * getResources().getDisplayMetrics().density * GlobalConfig.mouseScale);
        return new Rect(x, y, x + size, y + size);
    }

    public Point getCurrentMousePoint() {
        return new Point((int) mouseX, (int) mouseY);
    }

    // endregion

    // region session

    public void onConnected() {
        moved = false;
        pressedKey = null;
        // Centres the cursor; before layout the width is 0, so it then starts at (0,0).
        mouseX = getWidth() / 2f;
        mouseY = getHeight() / 2f;
        invalidate();
    }

    public void showFrame(Bitmap frame, int width, int height, boolean forceRestart, boolean isMuted, boolean isScreenMirror) {
        this.frame = frame;
        invalidate();
    }

    public void release() {
        keys = new ArrayList<>();
        frame = null;
        customMouseBitmap = null;
        invalidate();
    }

    // endregion

    // region on-screen controls

    public List getNowList() {
        return keys;
    }

    /** Controls sent by the host. */
    public void setControls(List controls, boolean cursorLocked) {
        this.cursorLocked = cursorLocked;
        setKeyBeans(controls, true);
    }

    public void setKeys(List keyBeans, boolean visible) {
        setKeyBeans(keyBeans, visible);
    }

    @SuppressWarnings("unchecked")
    public void setKeyBeans(List keyBeans, boolean visible) {
        // Copies the list, so later changes to the caller's list don't alter hit-testing or
        // drawing.
        keys = new ArrayList<>(keyBeans);
        setKeysVisible(visible);
    }

    public void setKeysVisible(boolean visible) {
        keysVisible = visible;
        invalidate();
    }

    /** Game-keyboard mode: only the on-screen keys reach the host, even while input is locked. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public KeyBean keyAt(float x, float y) {
        float radius = KEY_RADIUS_DP * getResources().getDisplayMetrics().density;
        // Walks from the end, so where keys overlap, the one drawn last (on top) wins.
        for (int i = keys.size() - 1; i >= 0; i--) {
            KeyBean key = keys.get(i);
            // key.x and key.y are fractions of the view: x 0.5 on a view 1080 px wide puts the
            // centre at 540, and the finger hits when it is within the radius.
            if (Math.hypot(key.x * getWidth() - x, key.y * getHeight() - y) <= radius) {
                return key;
            }
        }
        return null;
    }

    public void pressKey(KeyBean key, boolean down) {
        // Reads as touchBridge == null || (!touchEnabled && !editMode): in edit mode keys still
        // work with touch disabled, unlike canForward.
        if (touchBridge == null || !touchEnabled && !editMode) {
            return;
        }
        // Types other than key and mouse, such as the menu key, send nothing here.
        if (key.type == KeyBean.TYPE_KEY) {
            touchBridge.sendKey(key.keyCode, down);
        } else if (key.type == KeyBean.TYPE_MOUSE) {
            touchBridge.sendButton(down, key.keyCode);
        }
    }

    // endregion

    // region input

    public boolean canForward() {
        // Gate for cursor and button traffic; edit mode blocks it, so only keys reach the host.
        return touchEnabled && touchAllowed && !editMode && touchBridge != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, including previews, and its return value is ignored.
        if (touchEventListener != null) {
            touchEventListener.onTouchEvent(event);
        }
        if (isPreview) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Absolute means the cursor jumps to the finger; a mouse-sourced event counts as absolute
        // even in pointer mode.
        boolean absolute = GlobalConfig.touchMode || event.isFromSource(InputDevice.SOURCE_MOUSE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // Hidden keys can't be hit, so the touch falls through to the cursor.
                pressedKey = keysVisible ? keyAt(x, y) : null;
                if (pressedKey != null) {
                    pressKey(pressedKey, true);
                } else if (canForward() && absolute) {
                    moveCursorTo(x, y);
                    touchBridge.sendButton(true, BUTTON_LEFT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point, not from the last move.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                moved |= Math.abs(x - downX) > slop || Math.abs(y - downY) > slop;
                if (pressedKey == null && canForward()) {
                    if (absolute) {
                        moveCursorTo(x, y);
                    } else {
                        // Relative move: a 10 px drag at mouseSpeed 1.5 moves the cursor 15 px.
                        moveCursorBy((x - lastX) * GlobalConfig.mouseSpeed, (y - lastY) * GlobalConfig.mouseSpeed);
                    }
                }
                // Updated even when nothing is forwarded, so the next delta starts from here and
                // not from an older point.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (pressedKey != null) {
                    pressKey(pressedKey, false);
                    // The menu action fires on release only if the finger stayed within slop, so
                    // dragging off a menu key cancels it.
                    if (pressedKey.type == KeyBean.TYPE_MENU && !moved && menuKeyClick != null) {
                        menuKeyClick.run();
                    }
                    pressedKey = null;
                } else if (canForward()) {
                    if (absolute) {
                        touchBridge.sendButton(false, BUTTON_LEFT);
                    } else if (!moved) {
                        // A pointer-mode tap clicks at the current cursor without moving it; a
                        // drag sends no click.
                        click(BUTTON_LEFT);
                    }
                }
                break;
            default:
                break;
        }
        // Past the preview check, every event is consumed even when nothing is forwarded, so views
        // below get no touches.
        return true;
    }

    /** A mouse moving over the stream moves the cursor with it. */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only hover moves are taken, and only with useUnifyMouse on; other generic events get the
        // default handling.
        if (useUnifyMouse && canForward() && event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
            moveCursorTo(event.getX(), event.getY());
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    public void moveCursorTo(float x, float y) {
        // Clamped to the view, so the cursor never leaves it; for example, x -20 becomes 0.
        mouseX = Math.max(0, Math.min(x, getWidth()));
        mouseY = Math.max(0, Math.min(y, getHeight()));
        sendCursor();
        invalidate();
    }

    public void moveCursorBy(float dx, float dy) {
        moveCursorTo(mouseX + dx, mouseY + dy);
    }

    public void click(int button) {
        if (canForward()) {
            touchBridge.sendButton(true, button);
            touchBridge.sendButton(false, button);
        }
    }

    /**
     * Maps the cursor to host pixels: undo the zoom around the view's centre
     * (RuntimeConfig.doubleScaleValue), then the 1x picture's offset and scale. Until the picture
     * is laid out it fills the whole view.
     */
    public void sendCursor() {
        // Before updateTouchArea, the whole view counts as the picture.
        int width = areaWidth > 0 ? areaWidth : getWidth();
        int height = areaHeight > 0 ? areaHeight : getHeight();
        if (touchBridge == null || width == 0 || height == 0) {
            return;
        }
        float scale = RuntimeConfig.doubleScaleValue;
        // Example: view 2000 wide, zoom 2, mouseX 1500, offsetX 0 gives (1500-1000)/2+1000 = 1250;
        // with areaWidth 2000 and videoWidth 1920 that becomes 1250*1920/2000 = 1200.
        float x = (mouseX - getWidth() / 2f) / scale + getWidth() / 2f - offsetX;
        float y = (mouseY - getHeight() / 2f) / scale + getHeight() / 2f - offsetY;
        // Clamped to 0..size-1, so a cursor over the letterbox maps to the nearest edge pixel.
        int hostX = (int) Math.max(0, Math.min(x * videoWidth / width, videoWidth - 1));
        int hostY = (int) Math.max(0, Math.min(y * videoHeight / height, videoHeight - 1));
        if (RuntimeConfig.showDebugInfo && GlobalConfig.showTouchCoordinate) {
            // Only sets the text; it appears on the next redraw.
            touchInfo = hostX + "," + hostY;
        }
        touchBridge.sendPosition(hostX, hostY, videoWidth, videoHeight);
    }

    // endregion

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is stretched into the touch area; until the area is known, nothing is drawn.
        if (frame != null && areaWidth > 0) {
            canvas.drawBitmap(frame, null, new Rect(offsetX, offsetY, offsetX + areaWidth, offsetY + areaHeight), null);
        }
        float density = getResources().getDisplayMetrics().density;
        if (keysVisible) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * density);
            for (KeyBean key : keys) {
                float cx = key.x * getWidth();
                float cy = key.y * getHeight();
                // The pressed key gets its own fill colour, so the user sees which key is held.
                paint.setColor(key == pressedKey ? 0xCC445FFF : 0x80000000);
                canvas.drawCircle(cx, cy, KEY_RADIUS_DP * density, paint);
                paint.setColor(Color.WHITE);
                // A 4 dp drop puts the 12 dp text roughly on the circle's centre; a null name
                // draws nothing.
                canvas.drawText(key.name == null ? "" : key.name, cx, cy + 4 * density, paint);
            }
        }
        if (touchInfo != null) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(touchInfo, 8 * density, 16 * density, paint);
        }
        // CursorController.cursorHidden overrides showMouseImage.
        if (showMouseImage && !CursorController.cursorHidden) {
            Rect edge = getCurrentMouseEdge();
            if (customMouseBitmap != null) {
                canvas.drawBitmap(customMouseBitmap, null, edge, null);
            } else {
                // Default cursor: a triangle from the top-left corner down the left edge and back
                // in to 70% of the box, filled white and outlined black.
                Path arrow = new Path();
                arrow.moveTo(edge.left, edge.top);
                arrow.lineTo(edge.left, edge.bottom);
                arrow.lineTo(edge.left + edge.width() * 0.7f, edge.top + edge.height() * 0.7f);
                arrow.close();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(arrow, paint);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(arrow, paint);
                // Restores FILL because the paint is shared, and the key circles on the next draw
                // need the filled style.
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
