/*
 * Plays a chained animation on three images and an optional label, all read once from a
 * SlideViewProvider. playExitAnimation is the only public entry: it shows the large image and
 * moves the large and small images down. When that ends, the private entrance stage grows the
 * small and medium images in while the large one scales up. The large image is then hidden and the
 * small and medium images settle to translationY 0. Finally the label is shown and the large
 * image's scale is set back to 1. Each stage starts from the previous one's onAnimationEnd, not by
 * delay.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideAnimator{

    /**
     * Only label is null-checked before use; the three images are used directly, so the provider
     * has to supply all three.
     */
    private ImageView imageSmall = null;
    private ImageView imageMedium = null;
    private ImageView imageLarge = null;
    private TextView label = null;

    private static final String PROPERTY_SCALE_X = "scaleX";
    private static final String PROPERTY_SCALE_Y = "scaleY";

    private static final String PROPERTY_TRANSLATION_Y = "translationY";


    /**
     * The views are read once here, and the animator keeps these references for every later run.
     */
    public SlideAnimator(SlideViewProvider binder) {

        bindViews(binder);
    }



    private void bindViews(SlideViewProvider binder) {

        this.label = binder.getLabelView();
        this.imageMedium = binder.getMediumImage();
        this.imageSmall = binder.getSmallImage();
        this.imageLarge = binder.getLargeImage();

    }

    private void playEntranceAnimation() {

        // The small and medium images rise (translationY 20 to -15 and 30 to -30) while growing
        // from 0.1 and 0.27 of their size to full. The large image rises 20 to -15 while scaling
        // from 1 to 1.5.
        ObjectAnimator smallFlyInY = ObjectAnimator.ofFloat(this.imageSmall, PROPERTY_TRANSLATION_Y, 20, -15);
        ObjectAnimator smallFlyInSclY = ObjectAnimator.ofFloat(this.imageSmall, PROPERTY_SCALE_Y, 0.1f, 1);
        ObjectAnimator smallFlyInSclX = ObjectAnimator.ofFloat(this.imageSmall, PROPERTY_SCALE_X, 0.1f, 1);

        ObjectAnimator mediumFlyInY = ObjectAnimator.ofFloat(this.imageMedium, PROPERTY_TRANSLATION_Y, 30, -30);
        ObjectAnimator mediumFlyInSclY = ObjectAnimator.ofFloat(this.imageMedium, PROPERTY_SCALE_Y, 0.27f, 1);
        ObjectAnimator mediumFlyInSclX = ObjectAnimator.ofFloat(this.imageMedium, PROPERTY_SCALE_X, 0.27f, 1);

        ObjectAnimator largeFlyInY = ObjectAnimator.ofFloat(this.imageLarge, PROPERTY_TRANSLATION_Y, 20, -15);
        ObjectAnimator largeFlyInSclY = ObjectAnimator.ofFloat(this.imageLarge, PROPERTY_SCALE_Y, 1, 1.5f);
        ObjectAnimator largeFlyInSclX = ObjectAnimator.ofFloat(this.imageLarge, PROPERTY_SCALE_X, 1, 1.5f);

        // All nine animators share one 100 ms decelerating timeline.
        AnimatorSet flyInAnimatorSet = new AnimatorSet();
        flyInAnimatorSet.playTogether(smallFlyInY, smallFlyInSclY, smallFlyInSclX, mediumFlyInY, mediumFlyInSclY, mediumFlyInSclX, largeFlyInY, largeFlyInSclY, largeFlyInSclX);
        flyInAnimatorSet.setInterpolator(new DecelerateInterpolator());
        flyInAnimatorSet.setDuration(100);



        // smallFlyY targets imageMedium and mediumFlyY targets imageSmall. Both return to
        // translationY 0 from where the first stage left them (-30 and -15), in 30 ms.
        ObjectAnimator smallFlyY = ObjectAnimator.ofFloat(this.imageMedium, PROPERTY_TRANSLATION_Y, 0);
        ObjectAnimator mediumFlyY = ObjectAnimator.ofFloat(this.imageSmall, PROPERTY_TRANSLATION_Y, 0);
        final AnimatorSet finalFlySet = new AnimatorSet();
        finalFlySet.play(mediumFlyY).with(smallFlyY);
        finalFlySet.setDuration(30);



        // Runs when the settle stage ends and starts the last step from there.
        finalFlySet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The label is optional and appears only once both images have settled.
                if (SlideAnimator.this.label != null) {
                    SlideAnimator.this.label.setVisibility(View.VISIBLE);
                }

                // Sets the large image's scale back from the 1.5 left by the first stage to 1 over
                // 10 ms, while it is invisible. The next exit animation therefore shows it at
                // normal size.
                ObjectAnimator largeScaleX = ObjectAnimator.ofFloat(SlideAnimator.this.imageLarge, PROPERTY_SCALE_X, 1);
                ObjectAnimator largeScaleY = ObjectAnimator.ofFloat(SlideAnimator.this.imageLarge, PROPERTY_SCALE_Y, 1);

                AnimatorSet scaleSet = new AnimatorSet();
                scaleSet.setDuration(10);
                scaleSet.play(largeScaleX).with(largeScaleY);
                scaleSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scaleSet.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // Registered before start() so that the visibility changes in onAnimationStart take
        // effect.
        flyInAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The large image is hidden before the settle stage; only playExitAnimation makes
                // it visible again.
                SlideAnimator.this.imageLarge.setVisibility(View.INVISIBLE);
                finalFlySet.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Small and medium were hidden when the exit stage started and reappear as they
                // begin to grow.
                SlideAnimator.this.imageSmall.setVisibility(View.VISIBLE);
                SlideAnimator.this.imageMedium.setVisibility(View.VISIBLE);
            }
        });

        flyInAnimatorSet.start();
    }

    /**
     * Starts the whole sequence; the entrance stage runs only from this method's end callback.
     */
    public void playExitAnimation() {

        // Made visible before start() so the first frame already shows it; onAnimationStart sets
        // it again.
        this.imageLarge.setVisibility(View.VISIBLE);


        // The large and small images both move from translationY 40 to 20 over 70 ms.
        ObjectAnimator largeTranslateY = ObjectAnimator.ofFloat(this.imageLarge, PROPERTY_TRANSLATION_Y, 40, 20);
        ObjectAnimator smallTranslateY = ObjectAnimator.ofFloat(this.imageSmall, PROPERTY_TRANSLATION_Y, 40, 20);

        AnimatorSet smallLargeTranslateSet = new AnimatorSet();
        smallLargeTranslateSet.play(largeTranslateY).with(smallTranslateY);
        smallLargeTranslateSet.setDuration(70);

        smallLargeTranslateSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the small image, the medium image and the label, so only the large image
                // is on screen during this stage.
                SlideAnimator.this.imageSmall.setVisibility(View.INVISIBLE);
                SlideAnimator.this.imageMedium.setVisibility(View.INVISIBLE);
                SlideAnimator.this.imageLarge.setVisibility(View.VISIBLE);
                if (SlideAnimator.this.label != null) {
                    SlideAnimator.this.label.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The entrance stage follows only after this stage has ended.
                playEntranceAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });


        smallLargeTranslateSet.start();
    }
}
