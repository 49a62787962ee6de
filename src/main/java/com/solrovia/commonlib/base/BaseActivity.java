/*
 * Base activity shared by the app's screens. onCreate sets translucent bars, locks portrait,
 * registers with ActivityCollector and reports to MoboEvent, and the lifecycle methods forward to
 * MoboEvent. Every touch passes through a GestureDetector first: onDown resets the drag state,
 * onScroll classifies the drag as vertical or rightward-horizontal, and onFling calls
 * GestureScrollFinishActivity.finish for a fast horizontal fling. That fling must not end on an
 * ignored view and needs the ViewPager to be absent or on page 0. The helpers at the end clear the
 * content root and size layouts around the navigation bar.
 */
package com.solrovia.commonlib.base;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.mobo.sdk.event.MoboEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements
        GestureDetector.OnGestureListener, GestureScrollFinishActivity.IFinish {

    /**
     * Minimum absolute horizontal fling speed, in pixels per second as GestureDetector reports it,
     * for a swipe to finish the activity.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    public static double DISTANCE = 0;// 手指滑动距离

    public static double startX = 0;
    public static float DEVIATION = 0;// 偏移量
    /**
     * When false, dispatchTouchEvent bypasses the gesture detector entirely; it is set through
     * setIsScrollFinish.
     */
    private boolean isScrollFinish = true;// 是否可以滑动返回功能
    private GestureDetector mDetector;// 左右滑动检测器
    public ViewPager mViewPager;// 界面的ViewPager
    private float mTouchSlop;// 可以识别为滑动的值
    private boolean isScroll = false;// 是否在滑动
    private boolean isHorizontal = false;// 是否是水平左右滑动
    private ArrayList<View> mIgnorViews = new ArrayList<View>();// 需要忽略滑动的view；

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the translucent flags are on the window before any
        // content view is set.
        immersive();
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mDetector = new GestureDetector(this, this);
        // 1.5 times the system touch slop, using integer division; a slop of 16 gives 24 and a
        // slop of 15 gives 22.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 3 / 2;
        MoboEvent.onStart(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MoboEvent.onResume(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MoboEvent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MoboEvent.onStop(this);
    }

    /**
     * Not calling super means no view or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * 每个屏幕都设置手势滑动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (isScrollFinish) {
            // The detector sees each event first. Its callbacks here return false except when
            // onFling's finish call returns true, so normal dispatch usually still runs.
            handled = mDetector.onTouchEvent(ev);
        }
        if (!handled) {
            handled = handled || super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    /**
     * 手指按下时重置滑动状态
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Clears the classification at the start of each gesture, so one drag's direction does not
        // carry into the next.
        isScroll = false;
        isHorizontal = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        int startX = (int) e1.getX();
        int endX = (int) e2.getX();
        int startY = (int) e1.getY();
        int endY = (int) e2.getY();

        // Xrange keeps its sign, so it is positive for rightward drags, while the vertical
        // distance is made absolute.
        int Xrange = endX - startX;
        endY = Math.abs(endY - startY);

        // Once a drag is marked vertical, the next call clears both flags and lets it be
        // classified again. With a slop of 24 and a drag from (100,100) to (100,140), 40-0>24
        // marks it vertical; to (160,105), 60-5>24 marks it horizontal. A leftward drag gives a
        // negative Xrange, so it is never horizontal.
        if (isScroll && !isHorizontal) {
            isHorizontal = isScroll = false;
        } else if ((endY - Xrange) > mTouchSlop) {
            isScroll = true;
            isHorizontal = false;
        } else if (Xrange - endY > mTouchSlop) {
            isHorizontal = isScroll = true;
        }
        return false;
    }

    /**
     * 当短暂的点击屏幕时,系统会调用这个方法
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * 设置是否可以滑动返回
     *
     * @param scrollFinish
     */
    @Override
    public void setIsScrollFinish(boolean scrollFinish) {
        this.isScrollFinish = scrollFinish;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            int startX = (int) e1.getX();
            int endX = (int) e2.getX();
            int startY = (int) e1.getY();
            int endY = (int) e2.getY();
            int Xrange = endX - startX;
            endY = Math.abs(endY - startY);

            boolean isIgnorView = false;
            // Stops at the first ignored view whose bounds contain the fling's end point.
            for (int i = 0; i < mIgnorViews.size(); i++) {
                isIgnorView = inRangeOfView(mIgnorViews.get(i), e2);
                if (isIgnorView) {
                    break;
                }
            }

            // Requires all of these: the ViewPager is absent or on its first page, the end point
            // is on no ignored view, onScroll marked the drag horizontal, and the horizontal speed
            // is above the threshold.
            if ((mViewPager == null || (mViewPager != null && mViewPager
                    .getCurrentItem() == 0))
                    && !isIgnorView
                    && isHorizontal
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                // Its result becomes the value dispatchTouchEvent returns for this event.
                return GestureScrollFinishActivity.finish(this, startX, endX);
            }
        } catch (Exception e) {
            // Any exception during the check reports the fling as unhandled, so the touch still
            // goes through normal dispatch.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 增加忽略滑动的view
     *
     * @param v
     */
    public void addIgnorView(View v) {
        mIgnorViews.add(v);
    }

    /**
     * 移除忽略滑动的view
     *
     * @param v
     */
    public void removeIgnorView(View v) {
        mIgnorViews.remove(v);
    }

    private boolean inRangeOfView(View view, MotionEvent ev) {
        // Compares the event's x and y against the view's on-screen rectangle, inclusive of its
        // edges; a view at (0,200) sized 100x50 accepts y from 200 to 250.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth())
                || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * 沉浸式状态栏
     */
    public void immersive() {
        // 首先判断当前版本是否是4.4，因为沉浸式效果只支持4.4以上的版本。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only applied on KitKat (API 19) and above, and both the status and navigation bars
            // become translucent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 清空内容根视图的所有子视图，并返回该根视图
     *
     * @return
     */
    public View resetRootView() {
        // The first child of android.R.id.content is the layout given to setContentView. It can be
        // null, and a child that is not a ViewGroup is returned without being cleared.
        ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View rootView = root.getChildAt(0);
        if (null != rootView && rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            vg.removeAllViews();
        }
        return rootView;
    }


    /**
     * 设置布局属性
     *
     * @param tintManager
     * @return
     */
    public FrameLayout.LayoutParams getNavigationBarHeight(SystemBarTintManager tintManager) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the tint manager's navigation bar height only when a tint manager
        // is given and the device reports no navigation bar; otherwise it is 0.
        if (null != tintManager && !checkDeviceHasNavigationBar()) {
            params.topMargin = tintManager.getConfig().getNavigationBarHeight();
        } else {
            params.topMargin = 0;
        }
        return params;
    }

    /**
     * 检查是否有底部导航栏
     *
     * @return
     */
    public static boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        // Reads resources through CommonLib.mCtx rather than this activity, which is why the
        // method can be static.
        Resources rs = CommonLib.mCtx.getResources();
        // An id of 0 means the framework resource was not found, and the result stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Reads the qemu.hw.mainkeys system property by reflection. "1" forces false and "0"
            // forces true, and any other value keeps the resource result. Any exception is
            // swallowed, which also keeps that result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
}
