// Stand-in for bm-x PhotoView (com.bm.library.PhotoView): an ImageView that, once enable() is called, zooms its
// image with a pinch (scale kept between 1x and 4x, centred on the pinch).
package com.bm.library

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

open class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var zoomEnabled = false
    private var scale = 1f
    private val zoomMatrix = Matrix()
    private var baseMatrix: Matrix? = null

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            val factor = (scale * d.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            if (baseMatrix == null) {
                baseMatrix = Matrix(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            zoomMatrix.postScale(factor, factor, d.focusX, d.focusY)
            if (scale == 1f) zoomMatrix.reset()
            imageMatrix = Matrix(baseMatrix).apply { postConcat(zoomMatrix) }
            return true
        }
    })

    fun enable() {
        zoomEnabled = true
    }

    /**
     * Only pinch zoom runs here once enable() is called; the library's PhotoView also pans the
     * zoomed image and zooms on a double tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomEnabled) return super.onTouchEvent(event)
        detector.onTouchEvent(event)
        return true
    }
}
