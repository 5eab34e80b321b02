/*
 * Fills its bounds with a repeating two-color checkerboard. The init block paints one bitmap
 * holding four squares, with the odd color on the top-left and bottom-right and the even color on
 * the other two. A BitmapShader on androidPaint repeats that bitmap in both directions. draw fills
 * the canvas with this paint, and setAlpha and setColorFilter pass straight through to the same
 * paint.
 */
package com.github.skydoves.colorpicker.compose

import android.graphics.BitmapShader
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.asAndroidBitmap

internal class AlphaTileDrawable(
  tileSize: Float,
  tileOddColor: Color,
  tileEvenColor: Color,
) : Drawable() {

  /**
   * Carries the repeating shader, and later alpha or color-filter changes, into every draw call.
   */
  private val androidPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  init {
    // Draws a 2x2 checkerboard tile that the shader repeats
    androidPaint.shader = BitmapShader(
      ImageBitmap(
        width = tileSize.toInt() * 2,
        height = tileSize.toInt() * 2,
        config = ImageBitmapConfig.Argb8888,
      ).also { bitmap ->
        val canvas = Canvas(image = bitmap)
        // One tile-sized square at the origin that each drawTile call shifts. For tileSize 8f the
        // bitmap is 16x16, and the squares start at (0,0), (8,8), (0,8) and (8,0).
        val rect = Rect(
          left = 0f,
          top = 0f,
          right = tileSize,
          bottom = tileSize,
        )
        val paint = androidx.compose.ui.graphics.Paint()
          .apply {
            style = PaintingStyle.Fill
            isAntiAlias = true
          }
        // The shared paint is recolored between the pairs, so each pair of calls must stay below
        // its color assignment.
        paint.color = tileOddColor
        val tileSizeF = tileSize
        val zeroX = 0f
        val zeroY = 0f
        canvas.drawTile(
          rect = rect,
          paint = paint,
          translateX = zeroX,
          translateY = zeroY,
        )
        canvas.drawTile(
          rect = rect,
          paint = paint,
          translateX = tileSizeF,
          translateY = tileSizeF,
        )
        paint.color = tileEvenColor
        canvas.drawTile(
          rect = rect,
          paint = paint,
          translateX = zeroX,
          translateY = tileSizeF,
        )
        canvas.drawTile(
          rect = rect,
          paint = paint,
          translateX = tileSizeF,
          translateY = zeroY,
        )
      }.asAndroidBitmap(),
      Shader.TileMode.REPEAT,
      Shader.TileMode.REPEAT,
    )
  }

  /**
   * Rect.translate returns a new Rect, so the same base rect can serve all four squares.
   */
  private fun Canvas.drawTile(
    rect: Rect,
    paint: androidx.compose.ui.graphics.Paint,
    translateX: Float,
    translateY: Float,
  ) {
    drawRect(rect = rect.translate(translateX, translateY), paint = paint)
  }

  override fun draw(canvas: android.graphics.Canvas) {
    // drawPaint fills the whole current clip, not only getBounds, and the pattern is anchored at
    // the canvas origin.
    canvas.drawPaint(androidPaint)
  }

  @Deprecated(
    message = "This method will be deprecated on the future Android SDK",
    replaceWith = ReplaceWith("getOpacity"),
  )
  /**
   * Reports OPAQUE whatever the tile colors or the alpha set on the paint.
   */
  override fun getOpacity(): Int = PixelFormat.OPAQUE

  override fun setAlpha(alpha: Int) {
    androidPaint.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    androidPaint.colorFilter = colorFilter
  }
}
