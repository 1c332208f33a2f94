/*
 * Draws a circular progress indicator: a background ring, a progress arc, an optional overlay arc
 * that loops from zero up to the current progress, a layered dot at the arc's end, and tick marks
 * inside the ring. Most setters store their value, rebuild whichever gradient depends on it, and
 * invalidate. onMeasure fixes a square boundsRect from which every gradient, the end point and the
 * tick positions are computed, so onSizeChanged rebuilds them once the size is known. Canvas
 * angles count clockwise from three o'clock, while computeArcPoints counts from twelve o'clock, so
 * callers add 90 degrees. Indeterminate mode drives setProgressWithAnimation from a Handler loop
 * that reverses direction every 1500 ms.
 */
package com.ralrobex.view

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.withSign

import cleanmaster.speedclean.R

/**
 * Progress values are percentages: with progressMaxPercent 1, progress 100 is one full turn. All
 * geometry comes from boundsRect, whose edges run along the centre line of the strokes.
 */
class CircularProgressBar constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    View(context, attrs) {
    /**
     * The value is the integer that getProgressDirectionFromValue maps from XML. TO_RIGHT gives
     * positive (clockwise) sweeps in computeSweepAngle and getAnimProgressAngle, and TO_LEFT gives
     * negative ones.
     */
    enum class ProgressDirection(val value: Int) {TO_RIGHT(1), TO_LEFT(2)}
    /**
     * Values 1 and 2 are mapped from XML by getGradientDirectionFromValue. END_TO_START reverses
     * the stop order in createBackgroundGradient, while createProgressGradient drops the middle
     * color for it.
     */
    enum class GradientDirection(val value: Int) {START_TO_END(1), END_TO_START(2)}
    /**
     * Set only in onMeasure. Before the first measure it is an empty rect at the origin, so
     * positions computed during init are placed there until onSizeChanged computes them again.
     */
    private val boundsRect: RectF = RectF()
    /**
     * Its stroke width is set only by the backgroundProgressBarWidth setter, and its cap by
     * roundBorder.
     */
    private val backgroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    /**
     * Its stroke width comes from the progressBarWidth setter, and its shader is the gradient
     * built by updateProgressShader.
     */
    private val progressPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    /**
     * Paints the looping overlay arc. It shares progressBarWidth and takes the gradient from
     * updateAnimProgressShader.
     */
    private val animProgressPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val tickMarkPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // Its stroke width is set by the tickMarkLineWidth setter, which loadAttributes calls.
    }
    /**
     * Fills the dot's middle layer with pointBackgroundColor. When pointEndColor is true it also
     * receives the progress gradient, and that shader replaces the color.
     */
    private val pointBackgroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }
    /**
     * Top layer of the dot, drawn last of the three circles.
     */
    private val pointForegroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }
    /**
     * Paints a radial glow under the dot. The gradient is centred on endPoints, so
     * updatePointShader must run again whenever endPoints moves.
     */
    private val pointShaderPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * At most one progress animation is kept. It is cancelled before being replaced, and the
     * overlay arc is hidden while it runs.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * Infinite, restarting animator that feeds animProgress. It is replaced on each
     * startAnimation.
     */
    private var animProgressAnimator: ValueAnimator? = null
    /**
     * Created by the indeterminateMode setter, which loadAttributes always calls, so it is set
     * once construction finishes. The Handler is bound to the looper of the thread that ran the
     * setter.
     */
    private var handler: Handler? = null
    private val debugPaint = Paint()
    /**
     * Holds the [x, y] view-pixel position of the progress arc's end. The progress and startAngle
     * setters and onSizeChanged recompute it, and the glow, both dot layers and the glow gradient
     * are centred on it.
     */
    var endPoints = arrayOf(0f, 0f)
    /**
     * Holds the [x, y] position of the arc's start, recomputed alongside endPoints by the progress
     * and startAngle setters.
     */
    var startPoints = arrayOf(0f, 0f)
    /**
     * Read only inside updateProgressShader. Changing it takes effect at the next shader rebuild.
     */
    private var pointEndColor = false

    /**
     * Receives every value the progress setter stores, including each frame of
     * setProgressWithAnimation outside indeterminate mode.
     */
    var onProgressChangeListener: ((Float) -> Unit)? = null
    /**
     * Fires on every assignment, even when the value is unchanged, and runs before the
     * indeterminate state is reset.
     */
    var onIndeterminateModeChangeListener: ((Boolean) -> Unit)? = null

    /**
     * 进度弧的当前进度
     */
    var progress: Float = 0f
        /**
         * 设置进度弧的当前进度
         *
         * [progress] 进度
         */
        set(progress) {
            field = progress
            val sweepAngle: Float = computeSweepAngle(progress)
            // Adding 90 converts the canvas angle to computeArcPoints' twelve-o'clock frame. For
            // example, startAngle 270 with progress 25 (max 1) gives 270 + 90 + 90 = 450, which
            // wraps to 90, so the end lands at three o'clock. Half the width is the centre-line
            // radius.
            endPoints = computeArcPoints(
                startAngle + 90f + sweepAngle,
                boundsRect.centerX(),
                boundsRect.centerY(),
                boundsRect.width() / 2
            )
            startPoints = computeArcPoints(
                startAngle + 90f,
                boundsRect.centerX(),
                boundsRect.centerY(),
                boundsRect.width() / 2
            )
            // updatePointShader must come after endPoints is updated above, because the glow
            // gradient is centred on it.
            updateProgressShader()
            updateBackgroundShader()
            updatePointShader()
            if (onProgressChangeListener != null)
                onProgressChangeListener?.invoke(field)
            invalidate()
        }
    /**
     * Set in onMeasure to the wider of the two stroke widths, but never less than the larger dot
     * diameter. drawTickMarks uses half of it to start the ticks just inside the ring.
     */
    private var strokeMaxWidth: Float = 0f

    /**
     * 进度弧最大的百分比
     */
    var progressMaxPercent: Float = 1f
        /**
         *  设置进度弧最大的百分比
         */
        set(percent) {
            // Only redraws. Shaders and endPoints pick up the new value at the next progress,
            // startAngle or size change.
            field = percent
            invalidate()
        }

    /**
     * Current overlay value, in the same percent units as progress. Each change rebuilds the
     * overlay gradient, whose stops are placed at animProgress.
     */
    var animProgress: Float = 0f
        set(value) {
            field = value
            updateAnimProgressShader()
            invalidate()
        }

    /**
     * 进度弧的宽度，单位px
     */
    var progressBarWidth: Float = resources.getDimension(R.dimen.default_stroke_width)
        /**
         * 设置进度弧的宽度，单位为dp
         *
         * [width] 进度弧宽度
         */
        set(width) {
            // The argument is dp and the field keeps px. Layout is requested because onMeasure
            // derives strokeMaxWidth and boundsRect from this width. The resource default is not
            // applied to the paints until this setter runs.
            field = dpToPx(width)
            progressPaint.strokeWidth = field
            animProgressPaint.strokeWidth = field
            requestLayout()
            invalidate()
        }

    /**
     * 获取进度弧背景的宽度，单位px
     */
    var backgroundProgressBarWidth: Float =
        resources.getDimension(R.dimen.default_background_stroke_width)
        /**
         * 设置进度弧背景的宽度，单位为dp
         *
         * [width] 进度弧背景宽度
         */
        set(width) {
            // The argument is dp and the field keeps px. A width of 0 makes onDraw skip the
            // background ring entirely.
            field = dpToPx(width)
            backgroundPaint.strokeWidth = field
            requestLayout()
            invalidate()
        }

    /**
     * 进度弧的颜色
     */
    var progressBarColor: Int = Color.BLACK
        /**
         * 设置进度弧的颜色
         *
         * [color] 进度弧颜色
         */
        set(color) {
            // Serves as the fallback for each gradient color that is null. If start, end and
            // middle are all null, the arc is a single solid color.
            field = color
            updateProgressShader()
            invalidate()
        }

    /**
     * 进度弧渐变起始颜色
     */
    var progressBarColorStart: Int? = null
        /**
         * 设置进度弧渐变起始颜色
         *
         * [colorStart] 进度弧渐变起始颜色
         */
        set(colorStart) {
            field = colorStart
            updateProgressShader()
            invalidate()
        }

    /**
     * 进度弧渐变终点颜色
     */
    var progressBarColorEnd: Int? = null
        /**
         * 设置进度弧渐变终点颜色
         *
         * [colorEnd] 进度弧渐变终点颜色
         */
        set(colorEnd) {
            field = colorEnd
            updateProgressShader()
            invalidate()
        }

    /**
     * 进度弧渐变中间点颜色
     */
    var progressBarColorMiddle: Int? = null
        /**
         * 设置进度弧渐变中间点颜色
         *
         * [color] 进度弧渐变中间颜色
         */
        set(color) {
            field = color
            updateProgressShader()
            invalidate()
        }
    var progressBarColorDirection: GradientDirection =
        GradientDirection.START_TO_END
        /**
         * 设置进度弧渐变方向
         *
         * [direction] 进度弧渐变方向
         */
        set(direction) {
            // Rebuilds only the progress gradient. The overlay uses animProgressBarColorDirection.
            field = direction
            updateProgressShader()
            invalidate()
        }

    /**
     * 进度弧背景的颜色
     */
    var backgroundProgressBarColor: Int = Color.GRAY
        /**
         * 设置进度弧背景的颜色
         *
         * [color] 进度弧背景颜色
         */
        set(color) {
            // Also serves as the middle stop of the background gradient, so a white value reduces
            // that gradient to three stops.
            field = color
            updateBackgroundShader()
            invalidate()
        }

    /**
     * 背景渐变起始颜色
     */
    var backgroundProgressBarColorStart: Int? = null
        /**
         * 背景渐变起始颜色
         *
         * [colorStart] 背景渐变起始颜色
         */
        set(colorStart) {
            field = colorStart
            updateBackgroundShader()
            invalidate()
        }

    /**
     * 背景渐变终点颜色
     */
    var backgroundProgressBarColorEnd: Int? = null
        /**
         * 背景渐变终点颜色
         *
         * [colorEnd] 背景渐变终点颜色
         */
        set(colorEnd) {
            field = colorEnd
            updateBackgroundShader()
            invalidate()
        }
    var backgroundProgressBarColorDirection: GradientDirection =
        GradientDirection.START_TO_END
        /**
         * 背景渐变方向
         *
         * [direction] 背景渐变方向
         */
        set(direction) {
            field = direction
            updateBackgroundShader()
            invalidate()
        }


    /**
     * 动画弧的颜色
     */
    var animProgressBarColor: Int = Color.WHITE
        /**
         * 设置动画弧的颜色
         *
         * [color] 进度弧颜色
         */
        set(color) {
            // Serves as the fallback for the overlay's start, end and middle colors while they are
            // null.
            field = color
            updateAnimProgressShader()
            invalidate()
        }

    /**
     * 动画弧渐变开始颜色
     */
    var animProgressBarColorStart: Int? = null
        /**
         * 设置动画弧渐变起始颜色
         *
         * [colorStart] 动画弧渐变起始颜色
         */
        set(colorStart) {
            field = colorStart
            updateAnimProgressShader()
            invalidate()
        }

    /**
     * 动画弧渐变终点颜色
     */
    var animProgressBarColorEnd: Int? = null
        /**
         * 设置动画弧渐变终点颜色
         *
         * [colorEnd] 动画弧渐变终点颜色
         */
        set(colorEnd) {
            field = colorEnd
            updateAnimProgressShader()
            invalidate()
        }

    /**
     * 动画弧渐变中间颜色
     */
    var animProgressBarColorMiddle: Int? = null
        /**
         * 设置动画弧渐变中间点颜色
         *
         * [color] 动画弧渐变中间颜色
         */
        set(color) {
            field = color
            updateAnimProgressShader()
            invalidate()
        }
    var animProgressBarColorDirection: GradientDirection =
        GradientDirection.START_TO_END
        /**
         * 设置动画弧渐变方向
         *
         * [direction] 动画弧渐变方向
         */
        set(direction) {
            field = direction
            updateAnimProgressShader()
            invalidate()
        }


    /**
     * 起始角度
     */
    var startAngle: Float = 270f
        /**
         * 设置起始角度
         *
         * [angle] 起始角度
         */
        set(angle) {
            // The argument is measured from twelve o'clock, and adding 270 stores it in the canvas
            // frame. For example, 0 becomes 270 (top), 90 becomes 360 (the loop only runs above
            // 360, so it stays), and 180 becomes 450, which wraps to 90 (bottom). Inputs below
            // -270 are clamped to 0.
            var start = angle
            start += 270
            while (start > 360) {
                start -= 360
            }
            field = when {
                start < 0 -> 0f
                start > 360 -> 360f
                else -> start
            }
            // Both end points depend on the start, so they are recomputed exactly as in the
            // progress setter.
            val sweepAngle: Float = computeSweepAngle(progress)
            endPoints = computeArcPoints(
                field + 90f + sweepAngle,
                boundsRect.centerX(),
                boundsRect.centerY(),
                boundsRect.width() / 2
            )
            startPoints = computeArcPoints(
                field + 90f,
                boundsRect.centerX(),
                boundsRect.centerY(),
                boundsRect.width() / 2
            )
            // Every gradient is rotated by startAngle, so all shaders are rebuilt after the end
            // points.
            updateProgressShader()
            updateBackgroundShader()
            updatePointShader()
            invalidate()
        }

    /**
     * 进度弧边框样式是否设置为圆角
     */
    var roundBorder: Boolean = false
        /**
         * 设置进度弧边框样式
         */
        set(round) {
            // Round caps extend each arc end by half the stroke width, and butt caps end flush at
            // the angle.
            field = round
            // Caps can only be one of BUTT Paint.Cap#BUTT,ROUND Paint.Cap#ROUND,or SQUARE Paint.Cap#SQUARE
            backgroundPaint.strokeCap = if (field) Paint.Cap.ROUND else Paint.Cap.BUTT
            progressPaint.strokeCap = if (field) Paint.Cap.ROUND else Paint.Cap.BUTT
            animProgressPaint.strokeCap = if (field) Paint.Cap.ROUND else Paint.Cap.BUTT
            invalidate()
        }

    /**
     * 刻度线总数
     */
    var tickMakrTotalCount: Int = 80
        /**
         * 设置刻度线总数
         *
         * [count] 数量
         */
        set(count) {
            // Sets how many ticks make up a full turn; drawTickMarks divides 360 by this count.
            field = count
            invalidate()
        }

    /**
     * 控件是否为不确定进度样式
     */
    var indeterminateMode: Boolean = false
        /**
         * 设置进度弧是否显示为不确定进度样式
         *
         * [enable] 显示为不确定进度样式
         */
        set(enable) {
            // Steps run in order: reset the loop state, remove any pending run from the old
            // Handler before replacing it, cancel a running progress animation, and then, only
            // when enabling, post the first run immediately. progress itself is left unchanged;
            // drawing reads indeterminateProgress while the mode is on.
            field = enable
            onIndeterminateModeChangeListener?.invoke(field)  // Invoke listener.
            indeterminateProgress = 0f
            indeterminateDirection = ProgressDirection.TO_RIGHT
            indeterminateStartAngle = 270f
            handler?.removeCallbacks(indeterminateRunnable)
            progressAnimator?.cancel()
            handler = Handler()
            if (field) {
                handler?.post(indeterminateRunnable)
            }
        }
    /**
     * Percentage that computeSweepAngle uses instead of progress while indeterminate mode is on.
     */
    private var indeterminateProgress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Canvas start angle of the progress arc in indeterminate mode, rewritten on each frame by
     * setProgressWithAnimation.
     */
    private var indeterminateStartAngle: Float = 270f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 小球的后景半径大小，单位px
     */
    var pointBackgroundRadius: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置小球的后景半径大小，单位dp
         *
         * [radius] 半径
         */
        set(radius) {
            // Layout is requested because onMeasure uses the larger of the background and
            // foreground radii to size strokeMaxWidth.
            field = dpToPx(radius)
            requestLayout()
            invalidate()
        }

    /**
     * 小球的前景半径大小，单位px
     */
    var pointForegroundRadius: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置小球的前景半径大小，单位dp
         *
         * [radius] 半径
         */
        set(radius) {
            field = dpToPx(radius)
            requestLayout()
            invalidate()
        }

    /**
     * 小球的渐变半径大小，单位px
     */
    var pointShaderRadius: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置小球的渐变半径大小，单位dp
         *
         * [radius] 半径
         */
        set(radius) {
            // Sets the radius at which the glow fades to transparent. updatePointShader builds no
            // gradient while it is not positive.
            field = dpToPx(radius)
            requestLayout()
            invalidate()
        }

    /**
     * 刻度线长刻度的长度，单位px
     */
    var tickMarkLineLong: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置刻度线长刻度的长度，单位为dp
         *
         * [length] 长度
         */
        set(length) {
            // Length used for every fifth tick, counting from the first.
            field = dpToPx(length)
            invalidate()
        }

    /**
     * 刻度线短刻度的长度，单位px
     */
    var tickMarkLineShort: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置刻度线短刻度的长度，单位为dp
         *
         * [length] 长度
         */
        set(length) {
            // Length used for the ticks that fall between the long ones.
            field = dpToPx(length)
            invalidate()
        }

    /**
     * 刻度线宽度，单位px
     */
    var tickMarkLineWidth: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置刻度线宽度，单位为dp
         *
         * [width] 宽度
         */
        set(width) {
            field = dpToPx(width)
            tickMarkPaint.strokeWidth = field
            invalidate()
        }

    /**
     * 进度条填充方向，由[ProgressDirection.TO_LEFT]或[ProgressDirection.TO_RIGHT]定义
     */
    var progressDirection: ProgressDirection =
        ProgressDirection.TO_RIGHT
        /**
         * 设置进度条填充方向
         *
         * [direction] 由[ProgressDirection.TO_LEFT]或[ProgressDirection.TO_RIGHT]定义
         */
        set(direction) {
            // Flips the sign of every sweep, of the tick spacing and of the overlay. Only a redraw
            // is requested here.
            field = direction
            invalidate()
        }
    /**
     * Flipped on each run of indeterminateRunnable. It picks that run's target (0 or 100) and the
     * sign of the sweep and start-angle shift.
     */
    private var indeterminateDirection: ProgressDirection =
        ProgressDirection.TO_RIGHT
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Stays true between startAnimation and stopAnimation. It gates drawing of the overlay and
     * triggers its restart on attach, on a duration change and after a progress animation ends.
     */
    private var animating: Boolean = false
    /**
     * Milliseconds per overlay loop. While animating, the setter restarts the loop so the new
     * duration applies; during loadAttributes, this is the call that first starts the overlay.
     */
    private var animProgressDuration: Long = 2000
        set(value) {
            field = value
            invalidate()
            if (animating) {
                startAnimation()
            }
        }

    /**
     * 小球默认背景的颜色
     */
    var pointBackgroundColor: Int = Color.GRAY
        /**
         * 设置小球默认背景的颜色
         *
         * [color] 小球默认背景颜色
         */
        set(color) {
            // The color is ignored while the paint holds the progress gradient (pointEndColor).
            field = color
            pointBackgroundPaint.color = field
            invalidate()
        }

    /**
     * 小球前景的颜色
     */
    var pointForegroundColor: Int = Color.GRAY
        /**
         * 设置小球前景的颜色
         *
         * [color] 小球前景颜色
         */
        set(color) {
            // Fills the topmost dot layer.
            field = color
            pointForegroundPaint.color = field
            invalidate()
        }
    var pointShaderColor: Int = Color.BLACK
        set(color) {
            // The glow stays opaque in this color out to 70% of pointShaderRadius and then fades
            // to transparent.
            field = color
            updatePointShader()
            invalidate()
        }

    /**
     * 刻度线距离顶部的偏移量，单位px
     */
    var tickMarkOffset: Float = resources.getDimension(R.dimen.default_point_radius)
        /**
         * 设置刻度线距离顶部的偏移量，单位为dp
         *
         * [offset] 偏移量
         */
        set(offset) {
            // Gap between the inner edge of the widest stroke and the outer end of each tick.
            field = dpToPx(offset)
            invalidate()
        }

    /**
     * 刻度线未选中状态的颜色
     */
    var tickMakrColorNormal: Int = Color.GRAY
        /**
         * 设置刻度线未选中状态的颜色
         *
         * [color] 颜色
         */
        set(color) {
            // Used for ticks past the current progress.
            field = color
            invalidate()
        }

    /**
     * 刻度线选中状态的颜色
     */
    var tickMakrColorActive: Int = Color.WHITE
        /**
         * 设置刻度线选中状态的颜色
         *
         * [color] 颜色
         */
        set(color) {
            // Used for ticks up to and one past the current progress.
            field = color
            invalidate()
        }

    private fun postIndeterminateTick() {
        // The delay matches the 1500 ms that indeterminateRunnable passes to
        // setProgressWithAnimation, so a full 0-to-100 sweep ends as the next run begins.
        handler?.postDelayed(indeterminateRunnable, 1500)
    }

    /**
     * Dimensions arrive in px and are converted to dp because the setters take dp and convert
     * back, which preserves the px value.
     */
    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // Each default is the field's current value, so any attribute left out of XML keeps it.
        // The array is recycled at the end.
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0)
        this.pointBackgroundRadius = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_pointBackgroundRadius,
                pointBackgroundRadius
            )
        )
        this.pointForegroundRadius = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_pointForegroundRadius,
                pointForegroundRadius
            )
        )
        this.pointShaderRadius = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_pointShaderRadius,
                pointShaderRadius
            )
        )
        this.tickMarkLineLong = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_tickMarkLineLong,
                tickMarkLineLong
            )
        )
        this.tickMarkLineShort = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_tickMarkLineShort,
                tickMarkLineShort
            )
        )
        this.tickMarkLineWidth = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_tickMarkLineWidth,
                tickMarkLineWidth
            )
        )
        this.tickMarkOffset = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_tickMarkOffset,
                tickMarkOffset
            )
        )
        // getInt reads the color as its raw ARGB integer.
        this.progressBarColor = typedArray.getInt(
            R.styleable.CircularProgressBar_progressBarColor,
            progressBarColor
        )
        // 0 marks the color as unset. A color of 0 (fully transparent black) in XML therefore
        // leaves the stop null, and progressBarColor fills it instead.
        typedArray.getColor(R.styleable.CircularProgressBar_progressBarColorStart, 0).let {
            if (it != 0) this.progressBarColorStart = it
        }
        typedArray.getColor(R.styleable.CircularProgressBar_progressBarColorEnd, 0).let {
            if (it != 0) this.progressBarColorEnd = it
        }
        typedArray.getColor(R.styleable.CircularProgressBar_progressBarColorMiddle, 0).let {
            if (it != 0) this.progressBarColorMiddle = it
        }
        typedArray.getColor(R.styleable.CircularProgressBar_pointBackgroundColor, 0).let {
            if (it != 0) this.pointBackgroundColor = it
        }
        typedArray.getColor(R.styleable.CircularProgressBar_pointForegroundColor, 0).let {
            if (it != 0) this.pointForegroundColor = it
        }
        typedArray.getColor(R.styleable.CircularProgressBar_pointShaderColor, 0).let {
            if (it != 0) this.pointShaderColor = it
        }
        // Integers other than 1 and 2 throw IllegalArgumentException while the view is inflating.
        this.progressBarColorDirection = getGradientDirectionFromValue(
            typedArray.getInteger(
                R.styleable.CircularProgressBar_progressBarColorDirection,
                progressBarColorDirection.value
            )
        )
        this.backgroundProgressBarColor = typedArray.getInt(
            R.styleable.CircularProgressBar_backgroundProgressBarColor,
            backgroundProgressBarColor
        )
        typedArray.getColor(R.styleable.CircularProgressBar_backgroundProgressBarColorStart, 0)
            .let {
                if (it != 0) this.backgroundProgressBarColorStart = it
            }
        typedArray.getColor(R.styleable.CircularProgressBar_backgroundProgressBarColorEnd, 0)
            .let {
                if (it != 0) this.backgroundProgressBarColorEnd = it
            }
        typedArray.getColor(R.styleable.CircularProgressBar_tickMakrColorActive, 0).let {
            if (it != 0) this.tickMakrColorActive = it
        }
        typedArray.getColor(R.styleable.CircularProgressBar_tickMakrColorNormal, 0).let {
            if (it != 0) this.tickMakrColorNormal = it
        }
        this.backgroundProgressBarColorDirection = getGradientDirectionFromValue(
            typedArray.getInteger(
                R.styleable.CircularProgressBar_backgroundProgressBarColorDirection,
                backgroundProgressBarColorDirection.value
            )
        )
        this.animProgressBarColor = typedArray.getInt(
            R.styleable.CircularProgressBar_animProgressBarColor,
            animProgressBarColor
        )

        // -1 is Color.WHITE, so a white start, end or middle set in XML is left null and
        // animProgressBarColor is used instead.
        typedArray.getColor(R.styleable.CircularProgressBar_animProgressBarColorStart, -1)
            .let {
                if (it != -1) {
                    this.animProgressBarColorStart = it
                }
            }
        typedArray.getColor(R.styleable.CircularProgressBar_animProgressBarColorEnd, -1)
            .let {
                if (it != -1) {
                    this.animProgressBarColorEnd = it
                }
            }
        typedArray.getColor(R.styleable.CircularProgressBar_animProgressBarColorMiddle, -1)
            .let {
                if (it != -1) {
                    this.animProgressBarColorMiddle = it
                }
            }
        this.progressDirection = getProgressDirectionFromValue(
            typedArray.getInteger(
                R.styleable.CircularProgressBar_progressDirection,
                progressDirection.value
            )
        )
        this.roundBorder =
            typedArray.getBoolean(R.styleable.CircularProgressBar_roundBorder, roundBorder)
        // With the default of 0, the setter stores 270, which places the arc start at twelve
        // o'clock.
        this.startAngle = typedArray.getFloat(R.styleable.CircularProgressBar_startAngle, 0f)
        this.pointEndColor =
            typedArray.getBoolean(R.styleable.CircularProgressBar_pointEndColor, false)
        // The setter always runs, so the Handler is always created. A true value also posts the
        // first indeterminate run.
        this.indeterminateMode = typedArray.getBoolean(
            R.styleable.CircularProgressBar_indeterminateMode,
            indeterminateMode
        )
        // The progress setter rebuilds every shader, so it runs after all colors and pointEndColor
        // have been read, and before the overlay starts, which loops up to it.
        this.progress = typedArray.getFloat(R.styleable.CircularProgressBar_progress, progress)
        // Assigned directly, without starting anything. The overlay starts in the
        // animProgressDuration setter below, or in onAttachedToWindow.
        this.animating = typedArray.getBoolean(
            R.styleable.CircularProgressBar_animating,
            animating
        )
        this.animProgressDuration = typedArray.getInt(
            R.styleable.CircularProgressBar_animProgressDuration,
            animProgressDuration.toInt()
        ).toLong()
        // Falls back to 80 rather than the current field value.
        this.tickMakrTotalCount =
            typedArray.getInt(R.styleable.CircularProgressBar_tickMakrTotalCount, 80)
        this.progressMaxPercent =
            typedArray.getFloat(R.styleable.CircularProgressBar_progressMaxPercent, progressMaxPercent)
        // These setters apply the px widths to the paints and request layout, so boundsRect
        // accounts for them.
        this.progressBarWidth = pxToDp(
            typedArray.getDimension(
                R.styleable.CircularProgressBar_progressBarWidth,
                progressBarWidth
            )
        )
        this.backgroundProgressBarWidth =
            pxToDp(
                typedArray.getDimension(
                    R.styleable.CircularProgressBar_backgroundProgressBarWidth,
                    backgroundProgressBarWidth
                )
            )
        typedArray.recycle()
    }

    /**
     * Stops queued passes and the progress and overlay animations so nothing keeps invalidating a
     * detached view. The overlay starts again when the view is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator?.cancel()
        animProgressAnimator?.cancel()
        handler?.removeCallbacks(indeterminateRunnable)
    }

    /**
     * Restarts the overlay from 0 toward the current progress after onDetachedFromWindow cancelled
     * it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (animating) startAnimation()
    }

    /**
     * Gradients, the end point and its glow are placed on boundsRect, which onMeasure sets, so
     * they are rebuilt once the size is known.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateProgressShader()
        updateBackgroundShader()
        endPoints = computeArcPoints(
            startAngle + 90f + computeSweepAngle(progress),
            boundsRect.centerX(),
            boundsRect.centerY(),
            boundsRect.width() / 2
        )
        updatePointShader()
        invalidate()
        debugPaint.color = Color.BLACK
        debugPaint.strokeWidth = 20f
    }

    /**
     * Layers are painted bottom to top: background ring, progress arc, overlay, glow, dot
     * background, dot foreground, then ticks.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (backgroundProgressBarWidth != 0f) {
            if (indeterminateMode) {
                // In indeterminate mode the background is a whole ring, since the arc on top moves
                // around the full circle.
                canvas.drawOval(boundsRect, backgroundPaint)
            } else {
                // computeSweepAngle(100f) gives the full extent, progressMaxPercent × 360 in
                // progressDirection; for example, 0.75 gives 270.
                val backgroundSweepAngle = computeSweepAngle(100f)
                canvas.drawArc(
                    boundsRect,
                    startAngle,
                    backgroundSweepAngle,
                    false,
                    backgroundPaint
                )
            }
        }
        // A progress of 0 draws nothing outside indeterminate mode, where both start and sweep are
        // animated instead.
        if (progress > 0 || indeterminateMode) {
            val progressSweepAngle = computeSweepAngle(progress)
            canvas.drawArc(
                boundsRect,
                if (indeterminateMode) indeterminateStartAngle else startAngle,
                progressSweepAngle,
                false,
                progressPaint
            )
        }
        if (!indeterminateMode && animating) {
            // isRunning != true also covers a null animator. The overlay stays hidden while
            // setProgressWithAnimation runs and returns once it finishes.
            if (progressAnimator?.isRunning != true) {
                val angle = getAnimProgressAngle()
                canvas.drawArc(
                    boundsRect,
                    if (indeterminateMode) indeterminateStartAngle else startAngle,
                    angle,
                    false,
                    animProgressPaint
                )
            }
        }
        // The three circles are always drawn at endPoints, so at progress 0 they sit at the arc
        // start. The glow goes first so the two solid layers cover its centre.
        canvas.drawCircle(
            endPoints[0],
            endPoints[1],
            pointShaderRadius,
            pointShaderPaint
        )
        canvas.drawCircle(
            endPoints[0],
            endPoints[1],
            pointBackgroundRadius,
            pointBackgroundPaint
        )
        canvas.drawCircle(
            endPoints[0],
            endPoints[1],
            pointForegroundRadius,
            pointForegroundPaint
        )
        drawTickMarks(canvas)
    }

    private fun drawTickMarks(canvas: Canvas) {
        canvas.save()
        // Full extent of the arc: 360 degrees when progressMaxPercent is 1 and progressDirection
        // is TO_RIGHT.
        val progressAngleRotate = computeSweepAngle(100f)
        // Signed like the arc's sweep, so ticks run counter-clockwise when the arc does.
        val tickSweepAngle = (360f / tickMakrTotalCount).withSign(progressAngleRotate)
        val progressAngle = computeSweepAngle(progress)
        // For example, with 80 ticks and a full turn the tick step is 4.5, so rotateCount is 80.
        // With progressMaxPercent 0.75 it is 270 / 4.5 = 60.
        val rotateCount = (progressAngleRotate / tickSweepAngle).toInt()
        // Progress 50 gives a 180-degree sweep; 180 / 4.5 = 40, plus 1 makes 41, so ticks 0
        // through 41 are active. Both values share a sign, so the ratio stays positive for TO_LEFT
        // too.
        val startRotateIndex = (progressAngle / tickSweepAngle).toInt() + 1
        // boundsRect.top is the stroke's centre line. Half of strokeMaxWidth reaches the inner
        // edge of the widest stroke, and tickMarkOffset adds a gap beyond it.
        val offsets = strokeMaxWidth / 2 + tickMarkOffset
        // Each tick is drawn as a vertical line at twelve o'clock. Rotating by startAngle + 90
        // moves that position onto the arc start; for example, 270 + 90 = 360 leaves it at the
        // top.
        canvas.rotate(
            startAngle + 90,
            boundsRect.centerX(),
            boundsRect.centerY()
        )
        // The range is inclusive, so a full turn draws rotateCount + 1 ticks. Tick 80 lands at 360
        // degrees, on top of tick 0.
        for (i in 0..rotateCount) {
            if (i <= startRotateIndex) {
                tickMarkPaint.color = tickMakrColorActive
            } else {
                tickMarkPaint.color = tickMakrColorNormal
            }
            // Ticks 0, 5, 10 and so on are long, counted from the arc start.
            if (i % 5 == 0) {
                canvas.drawLine(
                    boundsRect.centerX(),
                    boundsRect.top + offsets,
                    boundsRect.centerX(),
                    boundsRect.top + offsets + tickMarkLineLong,
                    tickMarkPaint
                )
            } else {
                canvas.drawLine(
                    boundsRect.centerX(),
                    boundsRect.top + offsets,
                    boundsRect.centerX(),
                    boundsRect.top + offsets + tickMarkLineShort,
                    tickMarkPaint
                )
            }
            // Rotations accumulate on the canvas, so each tick sits one step further along.
            // restore below undoes them all.
            canvas.rotate(
                tickSweepAngle,
                boundsRect.centerX(),
                boundsRect.centerY()
            )
        }
        canvas.restore()
    }

    private fun getAnimProgressAngle(): Float {
        // Works like computeSweepAngle but reads animProgress. For example, animProgress 50 with
        // max 1 and TO_RIGHT gives 180 degrees.
        val progressPercent = (animProgress * progressMaxPercent)
        return (if (!indeterminateMode && isRightDirection(progressDirection))
            360 else -360) * progressPercent / 100
    }

    private fun computeSweepAngle(progress: Float): Float {
        // In indeterminate mode the argument is ignored and indeterminateProgress is used instead.
        val progressPercentage =
            if (indeterminateMode) indeterminateProgress else progress * progressMaxPercent
        val sweepOrientationCorrector =
            if (indeterminateMode && isRightDirection(indeterminateDirection) || !indeterminateMode && isRightDirection(
                    progressDirection
                )
            ) {
                360
            } else {
                -360
            }
        // For example, progress 50 with max 1 gives 360 × 50 / 100 = 180, or -180 for TO_LEFT;
        // with max 0.75 it gives 135.
        return sweepOrientationCorrector * progressPercentage / 100
    }

    override fun setBackgroundColor(color: Int) {
        // Recolors the background ring instead of the view's own background.
        backgroundProgressBarColor = color
    }

    private fun updateProgressShader() {
        val defaultColor = progressBarColor
        val startColor = progressBarColorStart ?: defaultColor
        val endColor = progressBarColorEnd ?: defaultColor
        val middleColor = progressBarColorMiddle ?: defaultColor
        // Stops are placed by createBackgroundGradient at fixed fractions of the full extent, not
        // at the current progress. The arc's color at a given angle stays the same, and more
        // progress reveals more of the gradient.
        val gradient = createBackgroundGradient(
            startColor,
            endColor,
            middleColor,
            progressBarColorDirection
        )
        progressPaint.shader = gradient
        // 更新小球渐变
        if (pointEndColor) {
            // The dot background gets the same gradient in the same coordinates. Since the dot
            // lies on the arc, it shows the arc's color at that angle.
            updatePointBackgroundShader()
        }
    }

    private fun updatePointShader() {
        if (endPoints.size > 1 && pointShaderRadius > 0) {
            // Built in view coordinates around endPoints, so it has to be rebuilt every time the
            // end point moves.
            pointShaderPaint.shader =
                RadialGradient(
                    endPoints[0], endPoints[1], pointShaderRadius,
                    intArrayOf(pointShaderColor, Color.TRANSPARENT),
                    floatArrayOf(0.7f, 1f), Shader.TileMode.CLAMP
                )
        }
    }

    private fun updateAnimProgressShader() {
        val defaultColor = animProgressBarColor
        val startColor = animProgressBarColorStart ?: defaultColor
        val endColor = animProgressBarColorEnd ?: defaultColor
        val middleColor = animProgressBarColorMiddle ?: defaultColor
        // Stops follow animProgress, so this runs on every overlay frame through the animProgress
        // setter.
        val gradient = createProgressGradient(
            startColor,
            endColor,
            middleColor,
            animProgressBarColorDirection
        )
        animProgressPaint.shader = gradient
    }

    private fun updateBackgroundShader() {
        val startColor = backgroundProgressBarColorStart ?: backgroundProgressBarColor
        val endColor = backgroundProgressBarColorEnd ?: backgroundProgressBarColor
        // The base background color is passed as the middle stop; when it is white,
        // createBackgroundGradient uses three stops.
        val gradient = createBackgroundGradient(
            startColor,
            endColor,
            backgroundProgressBarColor,
            backgroundProgressBarColorDirection
        )
        backgroundPaint.shader = gradient
    }

    /**
     * Builds the same gradient as updateProgressShader, so the dot matches the arc's color under
     * it.
     */
    private fun updatePointBackgroundShader() {
        val defaultColor = progressBarColor
        val startColor = progressBarColorStart ?: defaultColor
        val endColor = progressBarColorEnd ?: defaultColor
        val middleColor = progressBarColorMiddle ?: defaultColor
        val gradient = createBackgroundGradient(
            startColor,
            endColor,
            middleColor,
            progressBarColorDirection
        )
        pointBackgroundPaint.shader = gradient
    }

    private fun createProgressGradient(
        startColor: Int,
        endColor: Int,
        middleColor: Int,
        progressBarColorDirection: GradientDirection
    ): SweepGradient {
        // Converts to a fraction of a turn; for example, animProgress 60 with max 1 gives 0.6.
        val progressPercent = (animProgress * progressMaxPercent / 100).toDouble()
        // At 0.6 the middle stop goes at 0.3. Above 0.8 it goes 0.4 before the end: 0.9 puts it at
        // 0.5.
        val middlePercent = if (progressPercent > 0.8) {
            progressPercent.minus(0.4)
        } else {
            progressPercent / 2
        }
        // 中间颜色为白色(-1)时视为未设置中间颜色
        val defaultColor = Color.WHITE
        // White counts as no middle color, because -1 is Color.WHITE. The end color is repeated so
        // everything past progressPercent stays solid.
        val directColors = if (middleColor != defaultColor) {
            intArrayOf(startColor, middleColor, endColor, endColor)
        } else {
            intArrayOf(startColor, endColor, endColor)
        }
        val directPositions = if (middleColor != defaultColor) {
            floatArrayOf(0F, middlePercent.toFloat(), progressPercent.toFloat(), 1F)
        } else {
            floatArrayOf(0F, progressPercent.toFloat(), 1F)
        }
        val gradient =
            when (progressBarColorDirection) {
                GradientDirection.START_TO_END ->
                    SweepGradient(
                        boundsRect.centerX(), boundsRect.centerY(),
                        directColors, directPositions
                    )
                else -> SweepGradient(
                    boundsRect.centerX(), boundsRect.centerY(),
                    intArrayOf(startColor, endColor, endColor),
                    floatArrayOf(0F, progressPercent.toFloat(), 1F)
                )
            }
        // Sweep gradients start at three o'clock. Rotating by startAngle − 10 puts position 0 ten
        // degrees before the arc start; the same rotation is used in createBackgroundGradient.
        val matrix = Matrix()
        val offset = 10
        val angle = startAngle - offset
        matrix.setRotate(angle, boundsRect.centerX(), boundsRect.centerY())
        gradient.setLocalMatrix(matrix)
        return gradient
    }

    private fun createBackgroundGradient(
        startColor: Int,
        endColor: Int,
        middleColor: Int,
        progressBarColorDirection: GradientDirection
    ): SweepGradient {
        // Stops end 0.05 short of the extent. For example, with max 1 and startAngle 270 the end
        // color is reached at 260 + 0.95 × 360 = 602, that is 242 degrees, 28 degrees before the
        // full ring closes, and then held.
        val maxPercent = progressMaxPercent - 0.05f
        // 中间颜色为白色(-1)时视为未设置中间颜色
        val defaultColor = Color.WHITE
        val directColors = if (middleColor != defaultColor) {
            intArrayOf(startColor, middleColor, endColor, endColor)
        } else {
            intArrayOf(startColor, endColor, endColor)
        }
        val directPositions = if (middleColor != defaultColor) {
            floatArrayOf(0F, maxPercent / 2, maxPercent, 1F)
        } else {
            floatArrayOf(0F, maxPercent, 1F)
        }
        val gradient = when (progressBarColorDirection) {
            GradientDirection.START_TO_END -> SweepGradient(
                boundsRect.centerX(), boundsRect.centerY(),
                directColors, directPositions
            )
            // Reverses the color order over the same stop positions, middle color included even
            // when it is white.
            GradientDirection.END_TO_START -> SweepGradient(
                boundsRect.centerX(), boundsRect.centerY(),
                intArrayOf(endColor, endColor, middleColor, startColor),
                floatArrayOf(0F, maxPercent / 2, maxPercent, 1F)
            )
        }
        val matrix = Matrix()
        val offset = 10
        val angle = startAngle - offset
        matrix.setRotate(angle, boundsRect.centerX(), boundsRect.centerY())
        gradient.setLocalMatrix(matrix)
        return gradient
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view is a square whose side is the smaller of the two resolved sizes; for example,
        // 400 × 300 becomes 300 × 300.
        var minSideSize =
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        minSideSize = minOf(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            minSideSize
        )
        val maxPointRadius = maxOf(pointBackgroundRadius, pointForegroundRadius)
        setMeasuredDimension(minSideSize, minSideSize)

        // 描边宽度至少为小球直径
        strokeMaxWidth = maxOf(progressBarWidth, backgroundProgressBarWidth).let {
            val maxWidth = maxPointRadius * 2
            if (it < maxWidth) maxWidth else it
        }
        // Each edge is inset by half the stroke plus padding so the widest stroke stays inside the
        // view. Continuing the example without padding: (12, 12, 288, 288).
        boundsRect.set(
            0f + strokeMaxWidth / 2 + paddingLeft, 0f + strokeMaxWidth / 2 + paddingTop,
            minSideSize - strokeMaxWidth / 2 - paddingRight, minSideSize - strokeMaxWidth / 2 - paddingBottom
        )
    }

    /**
     * 重置并停止额外进度动画
     */
    fun stopAnimation() {
        // animProgress keeps its last value, but onDraw skips the overlay once animating is false.
        animProgressAnimator?.cancel()
        animating = false
        invalidate()
    }

    /**
     * 停止并启动额外进度动画
     */
    fun startAnimation() {
        // Any running loop is cancelled first, so calling this again restarts from 0 instead of
        // stacking animators.
        animating = true
        animProgressAnimator?.cancel()
        // The current progress is captured here. A later progress change only reaches the overlay
        // at the next restart, which a completed setProgressWithAnimation triggers.
        animProgressAnimator = ValueAnimator.ofFloat(0f, progress)
        animProgressAnimator?.apply {
            duration = animProgressDuration; interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue
                // Non-positive values and indeterminate frames are dropped, so animProgress never
                // returns to 0 when a loop restarts.
                if (value is Float && !indeterminateMode) {
                    if (value > 0) animProgress = value
                }
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /**
     * 将进度动画化
     *
     * [targetProgress] 目标进度
     * [duration] 动画持续的毫秒数
     * [interpolator] 动画使用的插值器，如果没有则忽略，使用系统的默认插值器 [android.view.animation.AccelerateDecelerateInterpolator]
     * [startDelay] 动画在开始之前应延迟多少毫秒
     * [onEnd] 当动画以非取消方式结束时调用的回调
     * [onUpdate] 当进度刷新时调用的回调
     */
    @JvmOverloads
    fun setProgressWithAnimation(
        targetProgress: Float,
        duration: Long? = null,
        interpolator: TimeInterpolator? = null,
        startDelay: Long? = null,
        onEnd: () -> Unit = {},
        onUpdate: (progress: Float) -> Unit = {}
    ) {
        progressAnimator?.cancel()
        // In indeterminate mode the animation moves indeterminateProgress instead of progress.
        val startProgress = if (indeterminateMode) indeterminateProgress else progress
        progressAnimator =
            ValueAnimator.ofFloat(startProgress, targetProgress)
        // The duration is per 100 percent and scales with distance. For example, 1000 ms from 20
        // to 70 gives 500 ms. When null, the animator keeps its default duration.
        if (duration != null) progressAnimator?.duration =
            (duration * (abs(targetProgress - startProgress) / 100)).toLong()
        if (interpolator != null) progressAnimator?.interpolator = interpolator
        if (startDelay != null) progressAnimator?.startDelay = startDelay
        progressAnimator?.addUpdateListener {
            val value = it.animatedValue
            if (value is Float) {
                // onUpdate sees each value before it is stored, so the progress listener fires
                // after it.
                onUpdate(value)
                if (indeterminateMode) indeterminateProgress = value else progress = value
                if (indeterminateMode) {
                    // For example, value 50 gives a 180-degree shift. TO_LEFT puts the start at
                    // 270 − 180 = 90 with a sweep of −180, and TO_RIGHT puts it at 450 (that is,
                    // 90) with a sweep of 180.
                    val indeterminateChange = (360 * value) / 100
                    indeterminateStartAngle =
                        270f + if (indeterminateMode && isRightDirection(
                                indeterminateDirection
                            )
                            || !indeterminateMode && isRightDirection(
                                progressDirection
                            )
                        ) {
                            indeterminateChange
                        } else {
                            -indeterminateChange
                        }
                }
            }
        }
        progressAnimator?.addListener(object : Animator.AnimatorListener {
            // Each animation gets its own listener and flag, so cancelling one does not affect the
            // next.
            private var cancelled = false
            override fun onAnimationRepeat(animation: Animator) {}
            // While the overlay is on, it restarts from 0 toward the new progress once this
            // animation ends without being cancelled.
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) onEnd()
                if (animating && !cancelled) {
                    startAnimation()
                }
            }

            // Android reports a cancel before the end, so the flag is already set when
            // onAnimationEnd runs; onEnd and the overlay restart are then skipped.
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }
            override fun onAnimationStart(animation: Animator) {}
        })
        progressAnimator?.start()
    }

    private val indeterminateRunnable: Runnable = object : Runnable {
        override fun run() {
            // Once the mode is off, the run does nothing and does not repost, so the loop stops.
            if (indeterminateMode) {
                postIndeterminateTick()
                // The setter resets the direction to TO_RIGHT, so the first run flips it to
                // TO_LEFT and grows from 0 to 100 in 1500 ms. The next run flips back and shrinks
                // to 0.
                indeterminateDirection = reverseDirection(indeterminateDirection)
                if (isRightDirection(indeterminateDirection)) {
                    setProgressWithAnimation(0F, 1500L)
                } else {
                    setProgressWithAnimation(100F, 1500L)
                }
            }
        }
    }

    init {
        // Kotlin runs initializers in textual order. This block comes after every property,
        // including indeterminateRunnable, so the setters called from loadAttributes see
        // initialized fields.
        loadAttributes(context, attrs)
    }

    /**
     * 设置当前圆弧的结束点为终点颜色
     */
    fun setPointEndColor(end: Boolean) {
        // Only stores the flag. The dot picks up the gradient at the next progress, startAngle or
        // color change.
        this.pointEndColor = end
    }

    /**
     * 转换dp值为px
     */
    private fun dpToPx(dp: Float): Float {
        // Uses the system display density rather than the view's context; for example, density 2
        // turns 4 dp into 8 px.
        return dp * Resources.getSystem().displayMetrics.density
    }

    /**
     * 转换px值为dp
     */
    private fun pxToDp(px: Float): Float {
        return px / Resources.getSystem().displayMetrics.density
    }

    /**
     * 从属性值解析表示变更方向的值并返回[ProgressDirection]。
     */
    private fun getProgressDirectionFromValue(value: Int): ProgressDirection {
        // Maps the XML integer to the enum values 1 and 2; anything else throws.
        return when (value) {
            1 -> {
                ProgressDirection.TO_RIGHT
            }
            2 -> {
                ProgressDirection.TO_LEFT
            }
            else -> {
                throw IllegalArgumentException("This value is not supported for ProgressDirection: $value")
            }
        }
    }

    /**
     * 从属性值中解析表示渐变方向的值并返回[GradientDirection]。
     */
    private fun getGradientDirectionFromValue(value: Int): GradientDirection {
        return when (value) {
            1 -> {
                GradientDirection.START_TO_END
            }
            2 -> {
                GradientDirection.END_TO_START
            }
            else -> {
                throw IllegalArgumentException("This value is not supported for GradientDirection: $value")
            }
        }
    }

    private fun reverseDirection(direction: ProgressDirection): ProgressDirection {
        // Toggles between the two directions, which indeterminateRunnable uses to alternate
        // between growing and shrinking.
        return if (isRightDirection(direction)) {
            ProgressDirection.TO_LEFT
        } else {
            ProgressDirection.TO_RIGHT
        }
    }

    /**
     * 检查进度方向是否设置为 [ProgressDirection.TO_RIGHT].
     *
     * [direction] 要检查的进度方向。
     */
    private fun isRightDirection(direction: ProgressDirection): Boolean {
        return direction == ProgressDirection.TO_RIGHT
    }

    /**
     * 计算一个角度上的一个点的坐标
     *
     * 水平方向右侧为x轴正方向，顺时针为角度正方向
     * [arcAngle] 角度
     * [cx] X轴上的圆的中心
     * [cy] 圆心在Y轴上
     * [r] 圆的半径
     *
     * 返回带有点X和Y坐标的数组（按该顺序）
     */
    private fun computeArcPoints(arcAngle: Float, cx: Float, cy: Float, r: Float): Array<Float> {
        // Angles are in degrees, clockwise from twelve o'clock, with screen y pointing down. For
        // example, angle 30 with centre (100, 100) and r 50 gives x = 100 + 0.5 × 50 = 125 and y =
        // 100 − 0.866 × 50 ≈ 56.7.
        var x = cx
        var y = cy
        // Folds full turns away, so 450 is treated as 90.
        val angle = arcAngle % 360

        if (angle == 0f) {
            // Zero degrees is straight up, which is a smaller y on screen.
            y -= r
        } else {
            if (angle > 0 && angle < 90) {
                x += sinDegrees(angle) * r
                // sinDegrees(90 − a) serves as the cosine of a in each quadrant branch.
                y -= sinDegrees(90 - angle) * r
            } else if (angle == 90f) {
                x += r
            } else if (angle > 90 && angle < 180) {
                x += sinDegrees(90 - (angle - 90)) * r
                y += sinDegrees(angle - 90) * r
            } else if (angle == 180f) {
                y += r
            } else if (angle > 180 && angle < 270) {
                x -= sinDegrees(angle - 180) * r
                y += sinDegrees(90 - (angle - 180)) * r
            } else if (angle == 270f) {
                x -= r
            } else if (angle > 270 && angle < 360) {
                x -= sinDegrees(90 - (angle - 270)) * r
                y -= sinDegrees(angle - 270) * r
            }
        }
        return arrayOf(x, y)
    }


    /**
     * 计算给定度数（即[angle]）的正弦。
     * 使用等式[sin（2π* angle / 360）]
     *
     * 给定角度的正弦值
     */
    private fun sinDegrees(angle: Float): Float {
        // Converts degrees to radians before calling sin; for example, 90 becomes π/2, which gives
        // 1.
        return sin(2 * PI * angle / 360).toFloat()
    }
}
