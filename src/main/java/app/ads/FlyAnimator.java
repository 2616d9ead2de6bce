/*
 * Plays a short fly effect: a temporary icon view is added to a RelativeLayout container and moved
 * along a curve from one view to another. The setters configure icon, source and target fluently
 * and must run before playAnimation, which throws if the context or either view is missing. The
 * animation runs 500 ms at constant speed, then removes the icon and calls the optional callback.
 */
package app.ads;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FlyAnimator {
    public RelativeLayout container;
    public Context context;
    public View fromView;
    public int iconRes;
    public PathMeasure pathMeasure;
    /**
     * Reused output buffer that getPosTan fills with the current x and y on every frame.
     */
    public float[] position = new float[2];
    public View toView;

    public interface Callback {
        void onFlyEnd();
    }

    public FlyAnimator(Context context, RelativeLayout relativeLayout) {
        this.context = context;
        this.container = relativeLayout;
    }

    public FlyAnimator setIconResource(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public FlyAnimator setFromView(View view) {
        this.fromView = view;
        return this;
    }

    public FlyAnimator setToView(View view) {
        this.toView = view;
        return this;
    }

    public void playAnimation(final Callback callback) {
        if (this.context == null || this.fromView == null || this.toView == null) {
            throw new NullPointerException("=====FlyAnim空指针异常============");
        }
        final ImageView imageView = new ImageView(this.context);
        imageView.setImageResource(this.iconRes);
        // A fixed 30 by 30 pixel icon, not scaled by density; it sits at the container's top-left,
        // so the translations below equal positions inside the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30, 30);
        this.container.addView(imageView, layoutParams);
        int[] containerLocation = new int[2];
        this.container.getLocationInWindow(containerLocation);
        int[] fromLocation = new int[2];
        this.fromView.getLocationInWindow(fromLocation);
        int[] toLocation = new int[2];
        this.toView.getLocationInWindow(toLocation);
        // Window coordinates are shifted into container coordinates; e.g. a source at (200, 500)
        // in a container at (0, 100) starts at (200, 400).
        float startX = fromLocation[0] - containerLocation[0];
        float startY = fromLocation[1] - containerLocation[1];
        float endX = toLocation[0] - containerLocation[0];
        float endY = toLocation[1] - containerLocation[1];
        // start from the centre of the source view, end near the left of the target view
        startX += this.fromView.getWidth() / 2;
        startY += this.fromView.getHeight() / 2;
        endX += this.toView.getWidth() / 5;
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point lies halfway in x but at the start's height, so the icon leaves moving
        // sideways and bends toward the target.
        path.quadTo((startX + endX) / 2.0f, startY, endX, endY);
        this.pathMeasure = new PathMeasure(path, false);
        // Animating the distance along the path with a linear interpolator keeps the speed
        // constant over the whole curve.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, this.pathMeasure.getLength());
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                pathMeasure.getPosTan(floatValue, position, null);
                imageView.setTranslationX(position[0]);
                imageView.setTranslationY(position[1]);
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // Removing the icon here keeps repeated plays from leaving views behind in the
                // container.
                container.removeView(imageView);
                if (callback != null) {
                    callback.onFlyEnd();
                }
            }
        });
    }
}
