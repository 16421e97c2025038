/*
 * ListView with a pull-down refresh header and a load-more footer, each hidden by negative padding
 * sized from its measured height. onTouchEvent moves the header through DisplayMode: a downward
 * drag at the top goes from Pull_Down_Refresh to Release_Refresh, and lifting the finger there
 * enters Refreshing and calls onRefresh, which lasts until the caller invokes finishRefresh.
 * onScroll records whether the last row is visible, and onScrollStateChanged uses that to open the
 * footer and then either call onLoadMore or schedule LoadMoreTask. Callers report results through
 * setLoading or setLoadState, which reset the footer and re-arm load-more.
 */
package com.talverio.frontiersurgery.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义下拉刷新控件RefreshListView 功能：手指下拉时顶部出现刷新头部，以及上拉加载更多
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private View headerView;// 头顶部View,在页面加载头部将顶部View隐藏
    private DisplayMode displayMode;// 状态
    private int firstVisibleItem; // 当前ListView显示在最顶部那一个位置
    private ImageView headerImage; // 头部图片
    private TextView headerStatusText;// 头部状态文字TextView
    private TextView lastUpdateText;// 头部更新时间
    private AnimationDrawable headerAnimation;// 头部图片动画
    private RotateAnimation rotateUpAnimation;// 头部图片翻转动画(向上)
    private RotateAnimation rotateDownAnimation;// 头部图片翻转动画(向下)
    private LinearLayout footerLayout;
    private ImageView footerImage;
    private TextView footerText;
    private AnimationDrawable footerAnimation;
    private SimpleDateFormat dateFormat;// 日期格式
    private PullRefreshListener refreshListener; // 刷新监听
    private int headerHeight; // 头部高度
    /**
     * -1 means no start point yet; the first ACTION_MOVE then takes its own y, which covers
     * gestures whose ACTION_DOWN this view did not see.
     */
    private int touchStartY = -1; // 开始下拉时y坐标
    /**
     * True only while the list overflows the screen and its last row is visible.
     */
    private boolean atBottom = false;// 底部标志
    private boolean loadError;// 加载错误
    /**
     * Blocks a second onLoadMore until setLoadState clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Starts true, so the first arrival at the bottom calls onLoadMore; once false without an
     * error, the footer shows its end text and arrivals schedule LoadMoreTask instead.
     */
    private boolean isLoading = true;
    private String pullToRefreshText;// 下拉刷新文字
    private String refreshingText;// 刷新文字
    private String releaseToRefreshText;// 松开刷新文字
    private Handler handler;// 上拉刷新处理类
    private Runnable loadMoreRunnable;// 上拉刷新Runnable
    View footerView;
    /**
     * Measured footer height minus 8 dp, so a strip of about 8 dp stays in view while the footer
     * is collapsed.
     */
    int footerHeight;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMode = DisplayMode.Pull_Down_Refresh;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        handler = new Handler();
        // One shared instance, so onScrollStateChanged can remove a pending copy before posting it
        // again.
        loadMoreRunnable = new LoadMoreTask(this);

        pullToRefreshText = "下拉刷新";
        refreshingText = "正在刷新";
        releaseToRefreshText = "松开刷新";
        initHeader();
        initFooter();
        // The view is its own scroll listener; onScroll and onScrollStateChanged feed atBottom and
        // firstVisibleItem, so setting another scroll listener from outside stops load-more and
        // the header's top check.
        this.setOnScrollListener(this);
    }

    /**
     * 测量view
     *
     * @param child 需要测量的view
     */
    private void measureView(View child) {
        // Measures a view that is not yet attached, so its height is known before it is added: the
        // width spec comes from getChildMeasureSpec with a zero parent size, and the height is
        // exact for a positive layout height but unspecified for wrap_content or match_parent,
        // which are negative constants.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Views inflated with a null parent have no layout params, hence this default.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void initHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.listview_header_layout, null);
        headerImage = (ImageView) headerView
                .findViewById(R.id.header_refresh_image);
        headerStatusText = (TextView) headerView
                .findViewById(R.id.header_refresh_text);
        lastUpdateText = (TextView) headerView.findViewById(R.id.header_update_text);
        headerAnimation = (AnimationDrawable) headerImage.getDrawable();
        lastUpdateText.setText("最后更新:" + getLastUpdateTime());
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the full height pushes the header out of view; for example, a 60
        // px header gets -60. finishRefresh and ACTION_UP restore this value to hide it again.
        headerView.setPadding(0, -headerHeight, 0, 0);
        this.addHeaderView(headerView);
        initRotateAnimations();
    }

    /**
     * 初始化旋转动画
     */
    private void initRotateAnimations() {
        // Both rotations pivot on the image centre and hold their end angle; the up rotation turns
        // 0 to -180, and the down rotation continues from -180 to -360, so it ends at the starting
        // orientation.
        rotateUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(500);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, -360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(500);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置状态文字
     */
    private void updateHeaderText() {
        // Only Refreshing shows the header image and starts its frame animation; finishRefresh
        // hides the image and stops it again.
        if (this.displayMode == DisplayMode.Pull_Down_Refresh) {
            headerStatusText.setText(pullToRefreshText);
        } else if (this.displayMode == DisplayMode.Release_Refresh) {
            headerStatusText.setText(releaseToRefreshText);
        } else if (this.displayMode == DisplayMode.Refreshing) {
            headerImage.setVisibility(VISIBLE);
            headerAnimation.start();
            headerStatusText.setText(refreshingText);
        }
    }

    /**
     * 获取当前刷新时间
     *
     * @return 格式化后的当前时间
     */
    private String getLastUpdateTime() {
        return dateFormat.format(new Date());
    }

    /**
     * 初始化上拉加载脚布局
     */
    public void initFooter() {
        initFooter(null);
    }

    /**
     * 初始化上拉加载脚布局
     *
     * @param errorListener 错误重试监听器
     */
    public void initFooter(View.OnClickListener errorListener) {
        // Removing the previous footer lets this method run again, for instance to attach a retry
        // listener, without stacking footers.
        if (footerView != null) {
            removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(getContext()).inflate(
                R.layout.listview_footer_layout, null);
        footerText = (TextView) footerView
                .findViewById(R.id.listview_footer_textview);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.listview_footer_layout);
        footerImage = (ImageView) footerView
                .findViewById(R.id.listview_footer_imageview);
        footerAnimation = (AnimationDrawable) footerImage.getDrawable();
        // The end text and the retry layout both start hidden; the image keeps its layout
        // visibility until setLoadState picks a state.
        footerText.setText("~暂时只有这些了~");
        footerText.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        measureView(footerView);
        // The listener goes on footerLayout, the part that setLoadState shows on error, so a tap
        // there acts as a retry.
        if (errorListener != null) {
            footerLayout.setOnClickListener(errorListener);
        }
        // Example: a 50 px footer at a density where 8 dp equals 24 px gives footerHeight 26, so a
        // padding of -26 leaves 24 px showing.
        footerHeight = footerView.getMeasuredHeight() - DisplayUtil.dp2px(getContext(), 8.0f);
        footerView.setPadding(0, 0, 0, -footerHeight);
        this.addFooterView(footerView);

    }

    /**
     * 设置正在加载
     *
     * @param isLoading 是否正在加载
     */
    public void setLoading(boolean isLoading) {
        // Shorthand for a state with no error.
        setLoadState(isLoading, false);
    }

    /**
     * 设置加载状态
     *
     * @param isLoading 是否正在加载
     * @param isError   是否出现错误
     */
    public void setLoadState(boolean isLoading, boolean isError) {
        try {
            // Every call re-arms load-more and collapses the footer before choosing what to show.
            this.isLoadingMore = false;
            this.isLoading = isLoading;
            this.loadError = isError;
            footerView.setPadding(0, 0, 0, -footerHeight);
            // Loading shows the spinning image, an error shows the retry layout with zero padding
            // so the footer stays fully open, and otherwise the end text shows.
            if (isLoading) {
                footerText.setVisibility(GONE);
                footerLayout.setVisibility(GONE);
                footerImage.setVisibility(VISIBLE);
                footerAnimation.start();
            } else if (isError) {
                footerLayout.setVisibility(VISIBLE);
                footerImage.setVisibility(GONE);
                footerAnimation.stop();
                footerText.setVisibility(GONE);
                footerView.setPadding(0,0,0,0);
            } else {
                footerText.setVisibility(VISIBLE);
                footerLayout.setVisibility(GONE);
                footerImage.setVisibility(GONE);
                footerAnimation.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新完成
     */
    public void finishRefresh() {
        // Hides the header and returns to Pull_Down_Refresh so the next drag can trigger a
        // refresh, then stamps the completion time; outside Refreshing, the call just hides the
        // header again.
        headerView.setPadding(0, -headerHeight, 0, 0);
        displayMode = DisplayMode.Pull_Down_Refresh;
        headerImage.setVisibility(GONE);
        headerAnimation.stop();
        lastUpdateText.setText("刷新完成" + getLastUpdateTime());
        headerStatusText.setText(pullToRefreshText);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Kept for onTouchEvent, which lets the header follow the finger only while row 0, the
        // header itself, is first visible.
        this.firstVisibleItem = firstVisibleItem;
        //计算滚动条恰好滚动到底部的时候
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > visibleItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        //当滚动条状态变为空闲时 或因惯性继续滚动时
        if ((state == SCROLL_STATE_IDLE || state == SCROLL_STATE_FLING) && atBottom && !isLoadingMore) {
            footerView.setPadding(0, 0, 0, 0);
            if (footerAnimation != null) {
                footerAnimation.start();
            }
            // While more data may come, jump to the end, set the guard so later scroll states
            // cannot call onLoadMore again, and notify the listener.
            if (isLoading) {
                setSelection(getCount());
                isLoadingMore = true;
                if (this.refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            } else if (!loadError) {
                handler.removeCallbacks(loadMoreRunnable);
                handler.postDelayed(loadMoreRunnable, 500);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Reset so the next gesture's first move re-reads its start.
                touchStartY = -1;
                if (this.displayMode == DisplayMode.Pull_Down_Refresh) {
                    // Released before passing the threshold, so the header is hidden again.
                    headerView.setPadding(0, -headerHeight, 0, 0);
                } else if (this.displayMode == DisplayMode.Release_Refresh) {
                    // Released past the threshold: show the header fully and enter Refreshing,
                    // which ignores drags until finishRefresh.
                    headerView.setPadding(0, 0, 0, 0);
                    this.displayMode = DisplayMode.Refreshing;
                    updateHeaderText();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                if (atBottom && !isLoadingMore) {
                    // Collapses a dragged footer unless a load-more is running, in which case the
                    // footer keeps its open padding.
                    footerView.setPadding(0, 0, 0, -footerHeight);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchStartY == -1) {
                    touchStartY = (int) ev.getY();
                }
                int currentY = (int) ev.getY();
                // The header follows at half the finger distance; for example, a 60 px header with
                // the finger 140 px below its start gives -60 + 70 = 10, past zero, so the mode
                // becomes Release_Refresh.
                int headerPadding = (-headerHeight + (currentY - touchStartY) / 2);
                // Half of an upward drag opens the footer, starting from collapsed, or from
                // +footerHeight after an error; for example, footerHeight 26 with the finger 40 px
                // above its start gives -26 + 20 = -6.
                int footerPadding = loadError ?  footerHeight + (touchStartY - currentY) / 2 : -footerHeight + (touchStartY - currentY) / 2;
                if (this.displayMode != DisplayMode.Refreshing) {
                    // The header moves only when its row is at the top and the drag points
                    // downward.
                    if (firstVisibleItem == 0
                            && (headerPadding > (-headerHeight))) {
                        // Crossing zero padding switches between pull and release, and the text
                        // changes only when the mode does.
                        if ((this.displayMode == DisplayMode.Pull_Down_Refresh)
                                && (headerPadding > 0)) {
                            this.displayMode = DisplayMode.Release_Refresh;
                            updateHeaderText();
                        } else if ((this.displayMode == DisplayMode.Release_Refresh)
                                && (headerPadding < 0)) {
                            this.displayMode = DisplayMode.Pull_Down_Refresh;
                            updateHeaderText();
                        }
                        headerView.setPadding(0, headerPadding, 0, 0);
                        try {
                            // Returns early so the footer branch and the shared call below are
                            // skipped; any ListView exception is swallowed and reported as not
                            // consumed.
                            return super.onTouchEvent(ev);
                        } catch (Exception e) {
                            return false;
                        }
                    } else if (atBottom && !isLoadingMore) {
                        footerView.setPadding(0, 0, 0, footerPadding);
                    }
                }
                break;
            }
            default:
                break;
        }
        try {
            // All other events, and moves not used by the header, reach ListView's normal
            // scrolling here.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }


    public void setOnRefreshListener(PullRefreshListener refreshListener) {
        // Null is allowed, since each callback is checked for null before it is called.
        this.refreshListener = refreshListener;
    }

    /***
     * 下拉刷新
     */
    public void setPullToRefreshText(String pullToRefreshText) {
        // The three texts are read by updateHeaderText and finishRefresh, so a change appears at
        // the next mode change.
        this.pullToRefreshText = pullToRefreshText;
    }

    /***
     * 正在刷新
     */
    public void setRefreshingText(String refreshingText) {
        this.refreshingText = refreshingText;
    }

    /***
     * 松开刷新
     */
    public void setReleaseToRefreshText(String releaseToRefreshText) {
        this.releaseToRefreshText = releaseToRefreshText;
    }

    /**
     * 下拉刷新状态枚举 
     * 1.下拉刷新 
     * 2.松开刷新 
     * 3.正在刷新
     */
    public enum DisplayMode {
        /**
         * Moves between Pull_Down_Refresh and Release_Refresh while dragging, to Refreshing on
         * release, and back to Pull_Down_Refresh only through finishRefresh.
         */
        Pull_Down_Refresh, Release_Refresh, Refreshing
    }

}
