package project.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * Shared state for the ad wrappers. init must be called first, because every method dereferences
 * mainActivity.
 */
public class TTBase {
    protected Activity mainActivity;
    protected FrameLayout mainFrameLayout;

    protected TTAdNative mTTAdNative;

    protected View mView;
    protected RelativeLayout mContainer;
    protected float mContainerWidth=1;

    public void init(Activity activity, FrameLayout frameLayout)
    {
        mainActivity = activity;
        mainFrameLayout = frameLayout;

        initSdk();
    }

    protected void initSdk()
    {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mainActivity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mainActivity);
    }

    /**
     * Places the container on a grid where moduleWidth splits the screen width and moduleHeight
     * splits the height. left cells of padding on each side set the ad width. The top edge counts
     * cells up from the bottom, and the right edge counts cells from the left. Example: 1080x1920,
     * moduleWidth 10, moduleHeight 20, left 1 gives leftPadding 108 and mContainerWidth 864.
     * Nothing happens before the container exists.
     */
    public void setContainerLayout(final int left, final int top, final int right, final int bottom, final int moduleWidth, final int moduleHeight)
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (mContainer != null)
                {
                    float screenWidth = mainActivity.getResources().getDisplayMetrics().widthPixels;
                    float screenHeight = mainActivity.getResources().getDisplayMetrics().heightPixels;

                    float widthPerCell = screenWidth/moduleWidth;
                    float heightPerCell = screenHeight/moduleHeight;

                    int leftPadding = Math.round(widthPerCell*left);
                    mContainerWidth = screenWidth - 2*leftPadding;

                    int topPadding = Math.round(screenHeight-heightPerCell*top);
                    int rightPadding = Math.round(screenWidth-widthPerCell*right);
                    int bottomPadding = Math.round(heightPerCell*bottom);

                    mContainer.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                }
            }
        });
    }

    /**
     * Only the shown views are dropped; the loaded ad object stays referenced.
     */
    public void closeAd()
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (mContainer != null)
                {
                    mContainer.setVisibility(View.GONE);
                    mContainer.removeAllViews();
                }
            }
        });
    }
}
