// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh.layout): a pull-to-refresh container around one
// content view. Its kernel is app.login.SpinnerController, which moves the spinner and changes the states; the
// fields and methods carry the shrunk names that kernel and HomeViewUpdater call.
package com.scwang.smart.refresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.login.SpinnerController;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshContent;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /** Margins for a component without margin params. */
    public static final MarginLayoutParams N0 = new MarginLayoutParams(0, 0);

    /** Spinner: how far the content is pulled, positive downward. */
    public int d;
    /** Header and footer components (none here: the content itself moves). */
    public RefreshComponent u0;
    public RefreshComponent v0;
    /** State and vice state. */
    public RefreshState A0 = RefreshState.k;
    public RefreshState B0 = RefreshState.k;
    /** Header and footer heights in px, their trigger rates and maximum drag rates (below 10: ratios). */
    public int j0;
    public int l0;
    public float r0 = 1.0f;
    public float s0 = 1.0f;
    public float p0 = 2.5f;
    public float q0 = 2.5f;
    /** Header and footer insets. */
    public int n0;
    public int o0;
    /** Refresh and load-more enabled; content translated with header and footer. */
    public boolean E = true;
    public boolean F = false;
    public boolean I = true;
    public boolean J = true;
    /** Clip header or footer when fixed behind. */
    public boolean G;
    public boolean H;
    /** Footer: no more data, that effective, follow when no more data; load-more set by hand. */
    public boolean W;
    public boolean a0;
    public boolean K;
    public boolean b0;
    /** Background colours requested by header and footer, and the paint they are drawn with. */
    public int D0;
    public int E0;
    public Paint x0;
    /** Header and footer translation view ids. */
    public int v;
    public int w;
    /** Last touch x. */
    public float m;
    /** Rebound interpolator and duration. */
    public Interpolator C = new DecelerateInterpolator(2.0f);
    public int i = 300;
    /** When the last refresh opened. */
    public long C0;

    public final RefreshKernel z0;
    public RefreshContent w0;

    private final SpinnerController kernel;
    private OnRefreshLoadMoreListener listener;
    private ValueAnimator reboundAnimator;
    private final int touchSlop;
    private boolean dragging;
    /** The drag pulls the footer up (load more) rather than the header down. */
    private boolean pullingUp;
    private float downX;
    private float downY;
    private float dragStartY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the superclass gets attrs: srl XML attributes such as srlEnableRefresh, which the
     * library reads here, have no effect.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kind 1: the holder is this layout (kernel methods ignore the kind).
        kernel = new SpinnerController(this, 1);
        z0 = kernel::setRefreshState;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        j0 = (int) (100 * context.getResources().getDisplayMetrics().density);
        l0 = (int) (60 * context.getResources().getDisplayMetrics().density);
        // Both view ids are ignored and only the content moves; the library's content wrapper also
        // translates the views those ids name.
        w0 = (spinner, headerTranslationViewId, footerTranslationViewId) -> {
            View content = content();
            if (content != null) {
                content.setTranslationY(spinner);
            }
        };
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = content();
        if (content != null) {
            content.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
    }

    /** True when the content (or a view inside it) can still scroll toward its top. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                // A child laid out above its parent's top (a collapsed app bar) counts as scrolled.
                if (child.getVisibility() == VISIBLE && (child.getTop() < 0 || canScrollUp(child))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the content (or a container inside it) can still scroll toward its bottom. */
    private static boolean canScrollDown(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.canScrollVertically(1)) {
                return true;
            }
            for (int index = 0; index < group.getChildCount(); index++) {
                View child = group.getChildAt(index);
                // A child laid out below its parent's bottom (under an expanded app bar) counts as more to scroll.
                if (child.getVisibility() == VISIBLE && (child.getBottom() > group.getHeight() || canScrollDown(child))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A downward pull past the touch slop, with the content at its top and nothing open, starts a drag; an upward
     * one with the content at its bottom and load more enabled (F) starts a load-more drag.
     */
    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - downY;
        float dx = event.getX() - downX;
        View content = content();
        if (!dragging && dy > touchSlop && dy > Math.abs(dx) && A0 == RefreshState.k && k(E)
                && content != null && !canScrollUp(content)) {
            dragging = true;
            pullingUp = false;
            dragStartY = downY + touchSlop;
            kernel.setRefreshState(RefreshState.l);
        } else if (!dragging && -dy > touchSlop && -dy > Math.abs(dx) && A0 == RefreshState.k && k(F)
                && content != null && !canScrollDown(content)) {
            dragging = true;
            pullingUp = true;
            dragStartY = downY - touchSlop;
            kernel.setRefreshState(RefreshState.m);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                m = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (dragging) {
                    m = event.getX();
                    float maxDrag = pullingUp ? (q0 < 10 ? q0 * l0 : q0) : (p0 < 10 ? p0 * j0 : p0);
                    float travel = pullingUp ? dragStartY - event.getY() : event.getY() - dragStartY;
                    // Half the finger's travel, up to the maximum drag height (negative: the footer side).
                    int spinner = (pullingUp ? -1 : 1) * (int) Math.min(Math.max(0f, travel) * 0.5f, maxDrag);
                    kernel.moveSpinner(spinner, true);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (A0 == RefreshState.p) {
                        kernel.setRefreshState(RefreshState.v);
                    } else if (A0 == RefreshState.q) {
                        kernel.setRefreshState(RefreshState.w);
                    } else {
                        kernel.setRefreshState(pullingUp ? RefreshState.o : RefreshState.n);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    /** isEnableRefreshOrLoadMore */
    public boolean k(boolean enable) {
        // The library also returns false in pure scroll mode, which this stub lacks.
        return enable;
    }

    /** isEnableTranslationContent */
    public boolean l(boolean enable, RefreshComponent component) {
        // The library also returns true in pure scroll mode.
        return enable || component == null || component.getSpinnerStyle() == com.scwang.smart.refresh.layout.constant.SpinnerStyle.e;
    }

    /** animSpinner: animates the spinner to endSpinner; at rest at 0 the state returns to None. */
    public ValueAnimator g(int endSpinner, int startDelay, Interpolator interpolator, int duration) {
        if (d == endSpinner) {
            return null;
        }
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(d, endSpinner);
        reboundAnimator = animator;
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(animation -> kernel.moveSpinner((Integer) animation.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (reboundAnimator != animation) {
                    return;
                }
                reboundAnimator = null;
                if (d == 0 && A0 != RefreshState.k && !A0.h && !A0.g) {
                    n(RefreshState.k);
                } else if (A0 != B0) {
                    setViceState(A0);
                }
            }
        });
        animator.start();
        return animator;
    }

    /** notifyStateChanged */
    public void n(RefreshState state) {
        // No header, footer or listener is told of the change; the library calls their
        // onStateChanged with the old and new state.
        if (A0 != state) {
            A0 = state;
            B0 = state;
        } else if (B0 != A0) {
            B0 = A0;
        }
    }

    public void setViceState(RefreshState state) {
        B0 = state;
    }

    /** Opens the header, then enters Refreshing and tells the listener (when notify). */
    public void setStateRefreshing(boolean notify) {
        n(RefreshState.t);
        Runnable open = () -> {
            C0 = System.currentTimeMillis();
            n(RefreshState.v);
            // With no listener the state stays Refreshing here; the library then finishes the
            // refresh by itself after three seconds.
            if (listener != null && notify) {
                listener.onRefresh(this);
            }
        };
        ValueAnimator animator = g(j0, 0, C, i);
        if (animator == null) {
            open.run();
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    open.run();
                }
            });
        }
    }

    /** Opens the footer, then enters Loading and tells the listener (when notify). */
    public void setStateLoading(boolean notify) {
        // Enters Loading at once with the spinner unmoved; the library first animates the spinner
        // up by the footer height.
        n(RefreshState.u);
        C0 = System.currentTimeMillis();
        n(RefreshState.w);
        if (listener != null && notify) {
            listener.onLoadMore(this);
        }
    }

    /**
     * finishRefresh: the low 16 bits of delayed are the caller's delay, the high 16 bits the time still owed to
     * the opening animation; then RefreshFinish and the spinner goes back to 0.
     */
    public void h(int delayed, boolean success) {
        // success is ignored; the library hands it to the header's onFinish, whose returned delay
        // holds the finished header open longer.
        finish(delayed, RefreshState.v, RefreshState.y);
    }

    /** finishLoadMore: as h, for Loading; noMoreData marks the footer as having no more data. */
    public void i(int delayed, boolean success, boolean noMoreData) {
        // success is ignored here too.
        W = noMoreData;
        finish(delayed, RefreshState.w, RefreshState.z);
    }

    private void finish(int delayed, RefreshState opened, RefreshState finishing) {
        int more = delayed >> 16;
        int delay = delayed << 16 >> 16;
        postDelayed(() -> {
            if (A0 != opened) {
                return;
            }
            n(finishing);
            postDelayed(() -> {
                if (g(0, 0, C, i) == null) {
                    n(RefreshState.k);
                }
            }, Math.max(more, 0));
        }, Math.max(delay, 0));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
