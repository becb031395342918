/*
 * Stand-in for ExplosionField, which no registry here serves: a view over the activity's content
 * that bursts a view into pieces of its own colours flying apart and fading, while the view
 * itself shrinks away (its caller brings it back).
 */
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Random;

public class ExplosionField extends View {

    private static final int PIECES = 8;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private float[][] pieces = new float[0][];
    private int[] colors;
    private float progress;

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] location = new int[2];
        getLocationOnScreen(location);
        bounds.offset(-location[0], -location[1]);
        Bitmap image = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(image));

        // each piece: x, y, width, height, x speed, y speed; and its colour
        float w = bounds.width() / (float) PIECES;
        float h = bounds.height() / (float) PIECES;
        // Each call replaces the pieces and colours of any burst still playing, so a second
        // explosion cuts the first one off on screen; ExplosionField keeps a list of running
        // explosions and draws each of them.
        pieces = new float[PIECES * PIECES][];
        colors = new int[PIECES * PIECES];
        for (int i = 0; i < PIECES; i++) {
            for (int j = 0; j < PIECES; j++) {
                colors[i * PIECES + j] = image.getPixel(Math.min(image.getWidth() - 1, (int) ((i + .5f) * image.getWidth() / PIECES)),
                        Math.min(image.getHeight() - 1, (int) ((j + .5f) * image.getHeight() / PIECES)));
                pieces[i * PIECES + j] = new float[]{bounds.left + i * w, bounds.top + j * h, w, h,
                        (random.nextFloat() - .5f) * 4 * bounds.width(), (random.nextFloat() - .5f) * 4 * bounds.height()};
            }
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1024);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 1f) {
            return;
        }
        for (int i = 0; i < pieces.length; i++) {
            float[] piece = pieces[i];
            int color = colors[i];
            paint.setColor(Color.argb((int) (Color.alpha(color) * (1 - progress)), Color.red(color), Color.green(color), Color.blue(color)));
            float x = piece[0] + piece[4] * progress;
            float y = piece[1] + piece[5] * progress;
            canvas.drawRect(x, y, x + piece[2], y + piece[3], paint);
        }
    }
}
