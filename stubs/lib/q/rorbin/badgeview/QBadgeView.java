// Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview): a red badge drawn over the top-right corner of the
// bound view (in its parent's overlay); a negative number shows a dot, 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> place();
    private View target;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * density);
    }

    public QBadgeView bindTarget(View target) {
        if (this.target != null) {
            detach();
            this.target.removeOnLayoutChangeListener(relayout);
        }
        this.target = target;
        target.addOnLayoutChangeListener(relayout);
        place();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        place();
        return this;
    }

    /**
     * The animate flag is ignored; the library can animate the hide.
     */
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private void detach() {
        if (target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().remove(this);
        }
    }

    private void place() {
        detach();
        if (target == null || number == 0 || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        int size = (int) ((number < 0 ? 8 : 16) * density);
        int right = target.getRight();
        int top = target.getTop();
        // Drawn in the parent's overlay; the library instead wraps the target in a container view.
        layout(right - size, top, right, top + size);
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(r, r, r, paint);
        if (number > 0) {
            paint.setColor(Color.WHITE);
            String text = number > 99 ? "99+" : String.valueOf(number);
            canvas.drawText(text, r, r - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
