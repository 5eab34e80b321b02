/*
 * Draws four wedge-shaped rays, each filled with a radial gradient that fades from a theme color
 * to transparent, and animates the whole view so it grows, fades in and keeps spinning. Styled
 * attributes set the radius ratio, spin duration, direction and wedge width, while the theme
 * supplies the ray color. Nothing is built until the first onDraw, which sizes the drawing rect,
 * creates the rays and starts the animation once; later draws reuse them.
 */
package quabevio.melvovio.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import quabevio.melvovio.R
import java.util.ArrayList
import java.util.Random
import kotlin.properties.Delegates

// this class draws rotating rays that fade out from the center
class SunRayView : View {
    private var radiusRatio = 0.9f
    private var rect: RectF? = null
    private var animDuration = 5000
    private var clockwise = false
    private var rayWidth = 24f

    private val paint = Paint()

    /**
     * Filled by the init block from the otRPSunRay theme attribute, and it must be set before
     * initRays reads it.
     */
    private var startColor by Delegates.notNull<Int>()

    init {
            val typedValue = TypedValue()
            this.context.theme.resolveAttribute(R.attr.otRPSunRay, typedValue, true)
            startColor = typedValue.data
        }

    private var radialGradients: MutableList<Ray> = ArrayList()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rect == null) {
            rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }

        // An empty list marks the first draw, so the rays and animations are created only once.
        if (radialGradients.isEmpty()) {
            initRays()
        }

        for(ray in radialGradients) {
            paint.shader = ray.radialGradient
            canvas.drawArc(rect!!, ray.angle, rayWidth, true, paint)
        }
    }

    private fun initRays() {
        val width = width / 2f //cx
        val height = height / 2f //cy

        // Only the horizontal half-size sets the radius: a 400 px wide view with ratio 0.9 gives a
        // radius of 180 px, and beyond that radius CLAMP keeps the transparent end color.
        val radius = width * radiusRatio

        val init1 = 0f
        val init2 = 90f
        val init3 = 180f
        val init4 = 270f

        listOf(init1,init2,init3,init4).forEach { origin ->
            val position = Random().nextInt(25).toFloat() + origin
            val gradient = RadialGradient(width, height, radius, startColor, 0, Shader.TileMode.CLAMP)
            radialGradients.add(Ray(gradient, position))
        }
        startAnimations()
    }

    constructor(context: Context?) : super(context) {
        init(null)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }



    private fun startAnimations() {
        val deg = if (clockwise) {
            360f
        } else {
            -360f
        }

        val a = RotateAnimation(0f, deg, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        a.repeatCount = Animation.INFINITE
        a.interpolator = LinearInterpolator()
        a.duration = animDuration.toLong()

        val aS = ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        aS.duration = (1000).toLong()

        val b = AlphaAnimation(0f, 1f)
        b.duration = 2000

        // Passing false lets each animation keep its own interpolator, so only the rotation is
        // linear; it repeats forever, while the 1 s scale-in and 2 s fade-in run once.
        val set = AnimationSet(false)
        set.addAnimation(aS)
        set.addAnimation(a)
        set.addAnimation(b)
        this.startAnimation(set)
    }

    fun init(attrs: AttributeSet?) {
        val a = this.context.obtainStyledAttributes(attrs, R.styleable.SunRayView)


        if (a.hasValue(2)) radiusRatio = a.getFloat(2, 0.9f)
        if (a.hasValue(0)) animDuration = a.getInteger(0, 5000)
        if (a.hasValue(1)) clockwise = a.getBoolean(1, false)
        if (a.hasValue(3)) rayWidth = a.getFloat(3, 24f)

        a.recycle()

    }

}

private data class Ray(val radialGradient: RadialGradient, val angle: Float)
