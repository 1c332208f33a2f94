/*
 * Drives CircularProgressBar in Robolectric: reading XML attributes, where the end point and the
 * tick marks are drawn, the progress animation callbacks, indeterminate mode, and the looping
 * overlay whose value getAnimProgress reports. Views are sized to 200 px squares by laidOut.
 * Drawing is inspected through ShadowCanvas or through a Canvas that records calls. Time is moved
 * on by runFor, which runs main-looper tasks one by one until the uptime clock has advanced far
 * enough.
 */
package com.ralrobex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import cleanmaster.speedclean.R;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressBarTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void xmlAttributesLandWhereTheyAreRead() {
        CircularProgressBar view = new CircularProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressMaxPercent, "0.5")
                .addAttribute(R.attr.progressBarColor, "#FF00FF00")
                .addAttribute(R.attr.pointForegroundColor, "#FF0000FF")
                .addAttribute(R.attr.progressDirection, "to_left")
                .addAttribute(R.attr.roundBorder, "true")
                .addAttribute(R.attr.startAngle, "90")
                .addAttribute(R.attr.tickMakrTotalCount, "40")
                .addAttribute(R.attr.progressBarWidth, "4px")
                .addAttribute(R.attr.progress, "30")
                .build());

        assertEquals(0.5f, view.getProgressMaxPercent(), 0f);
        assertEquals(Color.GREEN, view.getProgressBarColor());
        assertEquals(Color.BLUE, view.getPointForegroundColor());
        assertEquals(CircularProgressBar.ProgressDirection.TO_LEFT, view.getProgressDirection());
        assertTrue(view.getRoundBorder());
        assertEquals(360f, view.getStartAngle(), 0f);
        assertEquals(40, view.getTickMakrTotalCount());
        // The width is given as 4px and read back as 4, so the getter returns pixels.
        assertEquals(4f, view.getProgressBarWidth(), 0.01f);
        assertEquals(30f, view.getProgress(), 0f);
    }

    @Test
    public void xmlProgressPutsThePointAtTheArcEndAndFeedsTheOverlay() {
        // With animating set in XML the overlay starts on its own, with no startAnimation call.
        CircularProgressBar view = laidOut(new CircularProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.animating, "true")
                .addAttribute(R.attr.progress, "50")
                .build()));

        // Half a turn from 12 o'clock ends at 6 o'clock, below the center of the 200 px square.
        ShadowCanvas.CirclePaintHistoryEvent point = draw(view).getDrawnCircle(0);
        assertEquals(100f, point.centerX, 0.5f);
        assertTrue(point.centerY > 150f);
        runFor(1000);
        // After one second the overlay is near half of the progress of 50, the same ratio the
        // overlay test sees with 60 and 30.
        assertEquals(25f, view.getAnimProgress(), 3f);
    }

    @Test
    public void progressAnimationReportsUpdatesAndItsEndButNotACancelledEnd() {
        CircularProgressBar view = new CircularProgressBar(activity, null);
        List<Float> updates = new ArrayList<>();
        // A one-element array lets the lambdas count ends, since captured locals must be
        // effectively final.
        int[] ends = {0};

        view.setProgressWithAnimation(20f, 1000L, null, 0L, () -> {
            ends[0]++;
            return Unit.INSTANCE;
        }, value -> Unit.INSTANCE);
        // This call replaces the animation to 20 that is still running, so the first end callback
        // must not fire when it is cut off.
        view.setProgressWithAnimation(80f, 1000L, null, 0L, () -> {
            ends[0]++;
            return Unit.INSTANCE;
        }, value -> {
            updates.add(value);
            return Unit.INSTANCE;
        });
        // One second is the full duration of the second animation, so it runs to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, ends[0]);
        assertTrue(updates.size() > 2);
        // The last update carries the target value exactly, and the progress field ends on it as
        // well.
        assertEquals(80f, updates.get(updates.size() - 1), 0f);
        assertEquals(80f, view.getProgress(), 0f);
    }

    @Test
    public void indeterminateModeDrawsAGrowingAndShrinkingTurningArcUntilTurnedOff() {
        CircularProgressBar view = laidOut(new CircularProgressBar(activity, null));

        view.setIndeterminateMode(true);
        runFor(750);
        ShadowCanvas.ArcPaintHistoryEvent growing = progressArc(view);
        runFor(1500);
        ShadowCanvas.ArcPaintHistoryEvent shrinking = progressArc(view);

        // At 750 ms the sweep is about minus half a turn, and at 2250 ms it is about plus half a
        // turn; the 60 degree tolerance allows for frame timing.
        assertEquals(-180f, growing.sweepAngle, 60f);
        assertEquals(180f, shrinking.sweepAngle, 60f);
        // The start angle must have moved by more than 10 degrees between the two frames, showing
        // the arc turns as well as changing length.
        assertNotEquals(growing.startAngle, shrinking.startAngle, 10f);

        view.setIndeterminateMode(false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Once the mode is off and three seconds have passed, a single arc is drawn per frame.
        assertEquals(1, draw(view).getArcPaintHistoryCount());
    }

    @Test
    public void overlayLoopsFromZeroToTheProgressUntilStopped() {
        CircularProgressBar view = new CircularProgressBar(activity, null);
        view.setProgress(60f);

        view.startAnimation();
        runFor(1000);
        // With progress 60 the overlay is near 30 after one second and near 15 after 2.5 seconds,
        // so it has wrapped back toward zero.
        assertEquals(30f, view.getAnimProgress(), 3f);
        runFor(1500);
        assertEquals(15f, view.getAnimProgress(), 3f);

        view.stopAnimation();
        float stopped = view.getAnimProgress();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The delta is zero because after stopAnimation no frame may change the overlay value.
        assertEquals(stopped, view.getAnimProgress(), 0f);
    }

    @Test
    public void detachStopsTheOverlayAndAttachStartsItAgain() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CircularProgressBar view = new CircularProgressBar(activity, null);
        parent.addView(view);
        view.setProgress(60f);
        view.startAnimation();
        // A progress animation is also in flight, so detaching has to end both it and the overlay.
        view.setProgressWithAnimation(80f, 1000L);

        parent.removeView(view);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Detaching resets the overlay to 0, and nothing moves it during the next 1.5 seconds.
        assertEquals(0f, view.getAnimProgress(), 0f);

        parent.addView(view);
        runFor(1000);
        // Reattaching starts the overlay again from zero, reaching about 30 after one second as in
        // the overlay test.
        assertEquals(30f, view.getAnimProgress(), 3f);
    }

    @Test
    public void ticksRunUnderTheArcInEitherDirection() {
        for (CircularProgressBar.ProgressDirection direction : CircularProgressBar.ProgressDirection.values()) {
            CircularProgressBar view = laidOut(new CircularProgressBar(activity, null));
            view.setProgressDirection(direction);
            view.setProgress(50f);
            List<Integer> tickColors = new ArrayList<>();
            // This canvas has no bitmap and only records the colour of each drawLine call, taken
            // here to be the tick marks.
            view.draw(new Canvas() {
                @Override
                public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                    tickColors.add(paint.getColor());
                }
            });

            // 80 ticks a turn, 4.5 degrees apart, from 0 to 360 degrees; the first 42 are active.
            assertEquals(direction.name(), 81, tickColors.size());
            assertEquals(direction.name(), 42, Collections.frequency(tickColors, view.getTickMakrColorActive()));
        }
    }

    /**
     * Runs the main looper's tasks for this long. Idling would never end while an animation loops,
     * as each frame moves the clock on and posts the next.
     */
    private static void runFor(long millis) {
        // Each task that runs moves the uptime clock on, so this loop ends once the requested span
        // has passed.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static CircularProgressBar laidOut(CircularProgressBar view) {
        // Exact 200 px specs fix the size, so the drawing center is at 100, 100, which the end
        // point check relies on.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    private static ShadowCanvas draw(CircularProgressBar view) {
        // A bitmap-backed canvas is used so that its shadow records the circles and arcs drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** In indeterminate mode the ring is an oval, so the one arc drawn is the progress arc. */
    private static ShadowCanvas.ArcPaintHistoryEvent progressArc(CircularProgressBar view) {
        ShadowCanvas canvas = draw(view);
        // Checking the count first makes the test fail clearly if any other arc is drawn.
        assertEquals(1, canvas.getArcPaintHistoryCount());
        return canvas.getDrawnArc(0);
    }
}
