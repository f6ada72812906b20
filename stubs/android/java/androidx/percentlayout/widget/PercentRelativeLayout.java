/*
 * Small replacement for androidx.percentlayout's PercentRelativeLayout, which no package registry
 * serves: a RelativeLayout whose children may give app:layout_widthPercent (declared in
 * stubs/android/res); on each measure such a child gets that fraction of the parent's width.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * In this stub only widthPercent is applied, and the child's width stays overwritten. The
     * androidx class also handles height, margins and aspect ratio, and restores the original
     * params in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                float percent = ((LayoutParams) child.getLayoutParams()).info.widthPercent;
                if (percent >= 0) {
                    child.getLayoutParams().width = Math.round(width * percent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        private final PercentLayoutHelper.PercentLayoutInfo info = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            int attr = context.getResources().getIdentifier("layout_widthPercent", "attr", context.getPackageName());
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            info.widthPercent = a.getFraction(0, 1, 1, -1f);
            a.recycle();
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return info;
        }
    }
}
