/*
 * Small replacement for androidx.percentlayout, which no package registry serves: only the
 * members the app calls. PercentLayoutInfo holds a child's width as a fraction of its parent.
 */
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        /** Fraction of the parent's width, or a negative value for none. */
        public float widthPercent = -1f;
    }
}
