/*
 * Draws evenly spaced vertical and horizontal grid lines between startPoint and endPoint, each as
 * a white line flanked by two gray lines lineThickness away. The corner setters repaint at once,
 * while the count setters only store values. On a layout change where both corners are still at
 * the origin, endPoint becomes the view's size so the grid fills the view.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 開始点と終了点の間に等間隔の縦線・横線を描画する。
 */
public class GridView extends View {

    /**
     * Shared by all strokes; onDraw switches its color between white and gray before each group.
     */
    public Paint linePaint = new Paint();
    public int verticalLineCount = 0;
    public int horizontalLineCount = 0;
    public float lineThickness = 0.5f;
    public PointF startPoint = new PointF(0.0f, 0.0f);
    public PointF endPoint = new PointF(0f, 0f);

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (verticalLineCount != 0) {
            // Dividing by count + 1 keeps lines off both edges: a 300-wide span with 2 lines gives
            // interval 100, so lines fall at x = 100 and 200.
            float intervalX = (endPoint.x - startPoint.x) / (verticalLineCount + 1);
            for (int i = 1; i <= verticalLineCount; i++) {
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                p1.x = startPoint.x + i * intervalX; // x1
                p1.y = startPoint.y;                 // y1
                p2.x = p1.x;                         // x2
                p2.y = endPoint.y;                   // y2

                // 主線
                linePaint.setColor(Color.WHITE);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, linePaint);

                // 左エッジ線
                linePaint.setColor(Color.GRAY);
                // Edge lines run parallel at lineThickness on either side of the white line.
                canvas.drawLine(p1.x - lineThickness, p1.y, p2.x - lineThickness, p2.y, linePaint);

                // 右エッジ線
                canvas.drawLine(p1.x  + lineThickness, p1.y, p2.x + lineThickness, p2.y, linePaint);
            }
        }

        if (horizontalLineCount != 0) {
            // Same spacing rule along y; if endPoint lies above startPoint, intervalY is negative
            // and lines step upward.
            float intervalY = (endPoint.y - startPoint.y) / (horizontalLineCount + 1);
            for (int i = 1; i <= horizontalLineCount; i++) {
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                p1.x = startPoint.x;                     // x1
                p1.y = startPoint.y + i * intervalY;     // y1
                p2.x = endPoint.x;                       // x2
                p2.y = p1.y;                             // y2

                // 主線
                linePaint.setColor(Color.WHITE);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, linePaint);

                // 上エッジ線
                linePaint.setColor(Color.GRAY);
                canvas.drawLine(p1.x, p1.y - lineThickness, p2.x, p2.y - lineThickness, linePaint);

                // 下エッジ線
                canvas.drawLine(p1.x, p1.y + lineThickness, p2.x, p2.y + lineThickness, linePaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Only the untouched default corners are replaced, so corners set before layout
            // survive.
            if (startPoint.equals(0f, 0f) && endPoint.equals(0f, 0f)) {
                endPoint.set(getWidth(), getHeight());
            }
        }
    }

    public void setStart(float x, float y) {
        startPoint.set(x, y);
        invalidate();
    }

    public void setEnd(float x, float y) {
        endPoint.set(x, y);
        invalidate();
    }

    /**
     * No invalidate here, so a call made after drawing takes effect on the next redraw.
     */
    public void setLineCountVertical(int count) {
        verticalLineCount = count;
    }

    public void setLineCountHorizontal(int count) {
        horizontalLineCount = count;
    }

}
