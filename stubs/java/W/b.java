// Stand-in for the shrunk SmartRefreshLayout component base (W.b): what the layout tells a header or footer.
package W;

public interface b {
    /** isSupportHorizontalDrag */
    boolean g();

    /** onHorizontalDrag(offsetX, percentX, offsetMax) */
    void h(int offsetX, float percentX, int offsetMax);

    /** onMoving(dragging, offset, height, maxDragHeight, percent) */
    void i(boolean dragging, int offset, int height, int maxDragHeight, float percent);
}
