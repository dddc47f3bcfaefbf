/*
 * Image carousel: a RelativeLayout holding a full-size ViewPager, whose private scroller is
 * swapped by reflection for BannerSpeedScroller, and a row of indicator dots at the bottom right.
 * setImgUrlList pads the URL and listener lists with wrap copies, with the last item prepended and
 * the first appended. When paging reaches a copy and settles, the page-change listener jumps
 * without animation to the matching real page, so the pages appear to loop. startPlayBanner posts
 * a runnable that advances one page every 3000 ms, and touches and setActivityActive cancel or
 * re-post it. totalCount, lastIndicatorIndex, isBannerPlaying and isBannerTouch are shared by
 * these paths.
 */
package com.melledex.zytx.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.DeviceManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.util.List;

public class BannerView extends RelativeLayout {

    private String TAG = "BannerView";

    private Context context;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Size of the padded list: N images give N+2 when N > 1. Every multi-page path checks
     * totalCount > 1.
     */
    private int totalCount = 0;
    /**
     * Child index in indicatorLayout of the dot that is currently widened and selected.
     */
    private int lastIndicatorIndex = 0;

    private boolean isBannerPlaying = false;
    /**
     * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is set, the runnable skips
     * advancing but keeps rescheduling itself.
     */
    private boolean isBannerTouch = false;

    private Runnable playBannerRunnable;

    /**
     * Pixel sizes for 3, 4, 6 and 8 dp: dot height, dot left margin, normal dot width, and the
     * selected dot width and image bottom padding.
     */
    int dip3;
    int dip4;
    int dip6;
    int dip8;


    public BannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }



    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        try {
            dip3 = DeviceManager.dip2px(AppContext.appContext, 3);
            dip4 = DeviceManager.dip2px(AppContext.appContext, 4);
            dip6 = DeviceManager.dip2px(AppContext.appContext, 6);
            dip8 = DeviceManager.dip2px(AppContext.appContext, 8);
            this.context = context;

            viewPager = new ViewPager(context);
            try {
                // Replaces the pager's private scroller, so animated page changes such as
                // setCurrentItem(x, true) use BannerSpeedScroller's fixed duration. If the field
                // cannot be set, the pager keeps its default scroller and the error is logged.
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                BannerSpeedScroller scroller = new BannerSpeedScroller(context, new ViscousFluidInterpolator());
                mField.set(viewPager, scroller);
            } catch (Exception exception) {
                LogTool.error(TAG, exception.toString());
            }
            LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(viewPager, viewPagerParams);

            indicatorLayout = new LinearLayout(context);
            LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Pins the dot row to the bottom right, drawn over the pager, which fills the parent.
            indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            indicatorLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            addView(indicatorLayout, indicatorLayoutParams);


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        // Waits until scrolling has settled, then jumps from a wrap copy to the
                        // real page it duplicates. Example: images A,B,C become C,A,B,C,A
                        // (totalCount 5). Resting on 0, a copy of C, jumps to 3, and resting on 4,
                        // a copy of A, jumps to 1.
                        if(state == ViewPager.SCROLL_STATE_IDLE && totalCount > 1) {
                            int curItem = viewPager.getCurrentItem();
                            if(curItem == 0) {
                                viewPager.setCurrentItem(totalCount - 2, false);
                            } else if(curItem == totalCount - 1) {
                                viewPager.setCurrentItem(1, false);
                            }
                        }
                    } catch (Exception exception) {
                        LogTool.error(TAG, exception.toString());
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        if(totalCount > 1) {
                            // Maps a pager position to one of the totalCount-2 dots. With
                            // totalCount 5, positions 1..3 map to dots 0..2, position 0 maps to
                            // dot 2, and position 4 maps to dot 0.
                            int currentIndex = position - 1;
                            if(position == 0) {
                                currentIndex = totalCount - 3;
                            } else if(position == totalCount - 1) {
                                currentIndex = 0;
                            }

                            // Shrinks the previous dot back to dip6. setLayoutParams is needed so
                            // the width change is laid out again.
                            View oldView = indicatorLayout.getChildAt(lastIndicatorIndex);
                            oldView.setSelected(false);
                            LinearLayout.LayoutParams oldViewParams = (LinearLayout.LayoutParams)oldView.getLayoutParams();
                            oldViewParams.width = dip6;
                            oldView.setLayoutParams(oldViewParams);

                            View newView = indicatorLayout.getChildAt(currentIndex);
                            newView.setSelected(true);
                            LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams)newView.getLayoutParams();
                            newParams.width = dip8;
                            newView.setLayoutParams(newParams);
                            // Remembered so the next selection knows which dot to shrink.
                            lastIndicatorIndex = currentIndex;
                        }
                    } catch (Exception exception) {
                        LogTool.error(TAG, exception.toString());
                    }
                }
            });
        } catch (Exception exception) {
            LogTool.error(TAG, exception.toString());
        }
    }

    /**
     * Pauses or resumes auto-play without changing isBannerPlaying. Resuming cancels any pending
     * post first, so only one is queued, and restarts the full 3000 ms delay.
     */
    public void setActivityActive(boolean isActive) {
        if(isActive) {
            if(isBannerPlaying && playBannerRunnable != null) {
                this.removeCallbacks(playBannerRunnable);
                this.postDelayed(playBannerRunnable, 3000);
            }
        } else {
            if(isBannerPlaying && playBannerRunnable != null) {
                this.removeCallbacks(playBannerRunnable);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only multi-image banners auto-play, so single or empty banners skip the pause logic.
        if(totalCount > 1) {
            if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                isBannerTouch = true;
                if(isBannerPlaying) {
                    this.removeCallbacks(playBannerRunnable);
                }
            } else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                isBannerTouch = false;
                if(isBannerPlaying) {
                    this.removeCallbacks(playBannerRunnable);
                    this.postDelayed(playBannerRunnable, 3000);
                }
            }
        }
        // The event is always passed on, so swiping and image clicks keep working while play is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both lists are changed in place, so the caller must pass mutable lists whose listener
     * entries line up with the URLs. Only the first call takes effect: once an adapter is set,
     * later calls return at once.
     */
    public void setImgUrlList(final List<String> imgUrlList, final List<OnClickListener> clickListenerList) {
        try {
            if(viewPager.getAdapter() != null) {
                return;
            }
            if(imgUrlList.size() > 1) {
                // The original first URL is saved before the insert at index 0 shifts it, then
                // appended as the trailing copy. Example: [A,B,C] becomes [C,A,B,C,A].
                String lastUrl = imgUrlList.get(0);
                imgUrlList.add(0, imgUrlList.get(imgUrlList.size() - 1));
                imgUrlList.add(lastUrl);

                // Listeners are padded the same way, so index i in both lists describes the same
                // page.
                OnClickListener lastClickListener = clickListenerList.get(0);
                clickListenerList.add(0, clickListenerList.get(clickListenerList.size() - 1));
                clickListenerList.add(lastClickListener);
                indicatorLayout.setVisibility(VISIBLE);
            } else {
                indicatorLayout.setVisibility(GONE);
            }

            totalCount = imgUrlList.size();
            // Keeps every page instantiated, so pages are built once and not torn down while the
            // user scrolls.
            viewPager.setOffscreenPageLimit(totalCount);
            if(totalCount > 1) {
                // Adds one dot per real image (totalCount-2). Dot 0 starts wide and selected,
                // matching lastIndicatorIndex 0 and the start on item 1.
                for(int i = 0; i < totalCount - 2; i ++) {
                    View view = new View(context);
                    LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dip6, dip3);
                    indicatorParams.leftMargin = dip4;
                    view.setBackground(context.getResources().getDrawable(R.drawable.shape_banner_indicator));
                    indicatorLayout.addView(view, indicatorParams);
                    if(i == 0) {
                        view.getLayoutParams().width = dip8;
                        view.setSelected(true);
                    }
                }
            } else if(totalCount == 1) {
                // A single image gets one selected dot, but indicatorLayout was set GONE above, so
                // the dot is not shown.
                View view = new View(context);
                LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dip8, dip3);
                view.setBackground(context.getResources().getDrawable(R.drawable.shape_banner_indicator));
                view.setSelected(true);
                indicatorLayout.addView(view, indicatorParams);
            }

            // The adapter reads the padded lists directly, so its count equals totalCount.
            PagerAdapter adapter = new PagerAdapter(){
                @Override
                public int getCount() {
                    return imgUrlList.size();
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // Inflated without a parent and added to the pager with explicit full-size
                    // params. The dip8 bottom padding leaves a strip under the image.
                    SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_simple_drawee_view, null);
                    try {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        imageView.setPadding(0, 0, 0, dip8);
                        container.addView(imageView, params);
                        imageView.setImageURI(imgUrlList.get(position));
                        imageView.setOnClickListener(clickListenerList.get(position));
                    } catch (Exception exception) {
                        LogTool.error(TAG, exception.toString());
                    }
                    return imageView;
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    // Pages are keyed by the view itself, because instantiateItem returns the
                    // view.
                    return view == o;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    try {
                        super.destroyItem(container, position, object);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            };
            viewPager.setAdapter(adapter);
            // Starts on item 1, the first real image, so the leading copy stays off screen.
            viewPager.setCurrentItem(1, false);
        } catch (Exception exception) {
            LogTool.error(TAG, exception.toString());
        }
    }

    /**
     * Creates the runnable once and reuses it on later calls, cancelling any pending post so only
     * one is queued. With one or no images, it drops the runnable and marks play as stopped.
     */
    public void startPlayBanner() {
        try {
            if(totalCount > 1) {
                if(playBannerRunnable == null) {
                    playBannerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!isBannerTouch) {
                                    // Advances one step, which may land on the trailing copy; the
                                    // idle listener then moves to item 1. Example: with totalCount
                                    // 5, item 3 goes to 4 and then jumps to 1. The wrap to 0 is a
                                    // guard against running past the last item.
                                    int nextIndex = viewPager.getCurrentItem() + 1;
                                    if(nextIndex >= totalCount) {
                                        nextIndex = 0;
                                    }
                                    viewPager.setCurrentItem(nextIndex, true);
                                }
                                // Reschedules itself every 3000 ms even while touched, so the loop
                                // survives a long press.
                                BannerView.this.removeCallbacks(playBannerRunnable);
                                BannerView.this.postDelayed(playBannerRunnable, 3000);
                                isBannerPlaying = true;
                            } catch (Exception exception) {
                                LogTool.error(TAG, exception.toString());
                            }
                        }
                    };
                } else {
                    this.removeCallbacks(playBannerRunnable);
                }
                // The first advance comes 3000 ms after starting.
                this.postDelayed(playBannerRunnable, 3000);
                isBannerPlaying = true;
            } else {
                if(playBannerRunnable != null) {
                    this.removeCallbacks(playBannerRunnable);
                    playBannerRunnable = null;
                }
                isBannerPlaying = false;
            }
        } catch (Exception exception) {
            LogTool.error(TAG, exception.toString());
        }
    }

    /**
     * Cancels the pending advance but keeps the runnable, so a later startPlayBanner reuses it.
     */
    public void stopPlayBanner() {
        if(isBannerPlaying && playBannerRunnable != null) {
            this.removeCallbacks(playBannerRunnable);
        }
        isBannerPlaying = false;
    }
}
