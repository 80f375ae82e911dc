/*
 * Breaks a bitmap into a grid of coloured circles centred on a point and animates them shrinking
 * and jittering over 500 ms. The constructor samples the bitmap once into particles and then
 * recycles it. Each animation frame invalidates the badge view, and drawParticles paints every
 * particle at the animator's current value. The view is held only weakly, so the animation cancels
 * itself once the view is gone or no longer shown. On end it calls reset on the view if the view
 * still exists.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.util.Random;

import q.rorbin.badgeview.QBadgeView;

public class BadgeBurstAnimator extends ValueAnimator {
    private Particle[][] particles;
    private WeakReference<QBadgeView> badgeViewRef;

    public BadgeBurstAnimator(Bitmap bitmap, PointF pointF, QBadgeView badgeView) {
        this.badgeViewRef = new WeakReference<QBadgeView>(badgeView);
        setFloatValues(0.0f,1.0f);
        setDuration(500);
        // The bitmap is recycled inside generateParticles, so the caller must not use it after
        // constructing the animator.
        particles = generateParticles(bitmap,pointF);
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                QBadgeView view = badgeViewRef.get();
                if (view != null && view.isShown()){
                    view.invalidate();
                }else{
                    cancel();
                }
            }
        });

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView view = badgeViewRef.get();
                if (view != null){
                    view.reset();
                }
            }
        });
    }
    private Particle[][] generateParticles(Bitmap b, PointF location) {
        int w = b.getWidth();
        int h = b.getHeight();
        // Cell size is a sixth of the shorter side; for a 60x30 bitmap the radius is 5, which
        // gives 6 rows and 12 columns of particles.
        float radius = (float) Math.min(w, h) / 6;
        // These offsets shift the grid so that the bitmap's centre lands on the given location.
        float offsetX = location.x - b.getWidth() / 2.0f;
        float offsetY = location.y - b.getHeight() / 2.0f;
        int hSteps = (int) ((float) h / radius);
        int wSteps = (int) ((float) w / radius);
        final Particle[][] particles = new Particle[hSteps][wSteps];
        //生成对应颗粒
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                Particle p = new Particle();
                float cx = j * radius;
                float cy = i * radius;
                // Each particle takes the colour of the top-left pixel of its cell.
                p.color =  b.getPixel((int) cx, (int) cy);
                p.x = cx + offsetX;
                p.y = cy + offsetY;
                p.radius = radius;
                p.range =  Math.max(w, h);
                particles[i][j] = p;
            }
        }
        b.recycle();
        return particles;
    }

    public void drawParticles(Canvas canvas) {
        for (int i = 0; i < particles.length; i++)
            for (int j = 0; j < particles[i].length; j++)
                particles[i][j].draw((float) Float.parseFloat(getAnimatedValue().toString()), canvas);
    }
    public class Particle {
        public Paint paint = new Paint();
        public int color;
        public float x, y;
        public float radius;
        public int range;
        public Random random;

        public Particle() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void draw(float progress, Canvas canvas) {
            paint.setColor(color);
            // Jitter is added to the stored position, so particles random-walk from frame to
            // frame; with range 60, each step moves less than 3 pixels per axis.
            this.x = this.x + random.nextInt(range) * 0.1f * (random.nextFloat() - 0.5f);
            this.y = this.y + random.nextInt(range) * 0.1f * (random.nextFloat() - 0.5f);
            // The radius shrinks linearly and reaches zero when progress is 1.
            canvas.drawCircle(x, y, radius - progress * radius, paint);
        }
    }
}
