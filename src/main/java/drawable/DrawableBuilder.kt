/*
 * Turns colour, radius and stroke settings into GradientDrawable shapes. The private work is all
 * in shape; the other top-level functions and the DrawableBuilder methods map their own parameter
 * names and defaults onto it, directly or through another wrapper. The exceptions are the gradient
 * builders and oval, which construct their GradientDrawable themselves. Corner arguments decide
 * between one uniform radius and four separate radii, so whether a wrapper defaults its corners to
 * -1 or to 0 changes which path it takes. Each call returns a newly built drawable.
 */
package drawable

import android.graphics.drawable.GradientDrawable

/**
 * Builds the app's rectangle backgrounds: [fill] colour, a uniform [radius] or per-corner radii
 * (a corner given as -1 takes [radius]), and an optional stroke. Sizes are px, of any number type.
 */
fun shape(
    fill: Int, radius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
    tl: Number = -1, tr: Number = -1, br: Number = -1, bl: Number = -1,
): GradientDrawable = GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(fill)
    val r = radius.toFloat()
    // Corners are listed in GradientDrawable order: top-left, top-right, bottom-right,
    // bottom-left.
    val corners = listOf(tl, tr, br, bl).map { it.toFloat() }
    // Only when all four corners are negative is the single cornerRadius used; for example, radius
    // 8 with no corners named gives 8 on every corner.
    if (corners.all { it < 0f }) cornerRadius = r
    else {
        // Any negative corner falls back to radius, so radius 8 with tr = 4 gives 8, 4, 8, 8. Each
        // value is written twice because cornerRadii holds an x and a y radius per corner.
        val (a, b, c, d) = corners.map { if (it < 0f) r else it }
        cornerRadii = floatArrayOf(a, a, b, b, c, c, d, d)
    }
    // A stroke is added only when the width is above zero. The width is cut to whole px and raised
    // to at least 1, so 0.5 becomes 1 and 2.9 becomes 2.
    if (strokeWidth.toFloat() > 0f) setStroke(strokeWidth.toFloat().toInt().coerceAtLeast(1), strokeColor)
}

/**
 * Corners default to 0 rather than -1, so this always takes the per-corner path, and any corner
 * left unnamed is square.
 */
fun buildDrawable(
    color: Int, topLeft: Number = 0, topRight: Number = 0, bottomRight: Number = 0, bottomLeft: Number = 0,
    strokeWidth: Number = 0, strokeColor: Int = 0,
) = shape(color, 0, strokeColor, strokeWidth, topLeft, topRight, bottomRight, bottomLeft)

/**
 * Same as buildDrawable but without a stroke.
 */
fun cornersDrawable(color: Int, topLeft: Number = 0, topRight: Number = 0, bottomRight: Number = 0, bottomLeft: Number = 0) =
    shape(color, 0, 0, 0, topLeft, topRight, bottomRight, bottomLeft)

/**
 * Each of the top-right, bottom-right and bottom-left corners takes the larger of its two names;
 * for example, topRight 4 with roundTopRight 10 gives 10. Top-left has only one name.
 */
fun createCornerDrawable(
    fillColor: Int = 0, topLeft: Number = 0, topRight: Number = 0, bottomRight: Number = 0, bottomLeft: Number = 0,
    strokeWidth: Number = 0, strokeColor: Int = 0,
    roundTopRight: Number = 0, roundBottomRight: Number = 0, roundBottomLeft: Number = 0,
) = shape(
    fillColor, 0, strokeColor, strokeWidth, topLeft,
    maxOf(topRight.toFloat(), roundTopRight.toFloat()),
    maxOf(bottomRight.toFloat(), roundBottomRight.toFloat()),
    maxOf(bottomLeft.toFloat(), roundBottomLeft.toFloat()),
)

/**
 * Uniform radius: the four corners stay at -1, so they all take roundRadius.
 */
fun createRoundDrawable(fillColor: Int, roundRadius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0) =
    shape(fillColor, roundRadius, strokeColor, strokeWidth)

fun createRoundRectDrawable(color: Int, radius: Number) = shape(color, radius)

/**
 * Passes every argument straight through, so corners left unnamed keep shape's -1 fallback to
 * radius.
 */
fun createShapeDrawable(
    color: Int, radius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
    topLeftRadius: Number = -1, topRightRadius: Number = -1, bottomRightRadius: Number = -1, bottomLeftRadius: Number = -1,
) = shape(color, radius, strokeColor, strokeWidth, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)

/**
 * Builds the same drawable as roundRectDrawable, roundedRectDrawable and the top-level
 * createRoundDrawable; only the parameter names differ.
 */
fun roundDrawable(color: Int, radius: Number, strokeColor: Int = 0, strokeWidth: Number = 0) =
    shape(color, radius, strokeColor, strokeWidth)

fun roundRectDrawable(color: Int, radius: Number, strokeColor: Int = 0, strokeWidth: Number = 0) =
    shape(color, radius, strokeColor, strokeWidth)

fun roundedDrawable(color: Int, radius: Number) = shape(color, radius)

fun roundedRectDrawable(solidColor: Int, cornerRadius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0) =
    shape(solidColor, cornerRadius, strokeColor, strokeWidth)

/**
 * Same as createShapeDrawable, but the corners are named left/right first and the stroke arguments
 * come after them.
 */
fun shapeDrawable(
    solidColor: Int, radius: Number = 0,
    leftTopRadius: Number = -1, rightTopRadius: Number = -1, rightBottomRadius: Number = -1, leftBottomRadius: Number = -1,
    strokeWidth: Number = 0, strokeColor: Int = 0,
) = shape(solidColor, radius, strokeColor, strokeWidth, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius)

/**
 * The receiver Int is the fill colour.
 */
fun Int.toRoundedDrawable(radius: Number) = shape(this, radius)

/** The same shapes under the names the screens call them by. */
object DrawableBuilder {
    /** Corners given one by one: top-left, top-right, bottom-right, bottom-left. */
    fun build(color: Int, tl: Number, tr: Number, br: Number, bl: Number, strokeWidth: Number, strokeColor: Int) =
        shape(color, 0, strokeColor, strokeWidth, tl, tr, br, bl)

    // The stroke width is the larger of strokeWidth and strokeWith, so either name works; if both
    // are given, the wider one wins.
    fun build(
        solidColor: Int = 0, cornerRadius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
        cornerRadiusTL: Number = -1, cornerRadiusTR: Number = -1, cornerRadiusBR: Number = -1, cornerRadiusBL: Number = -1,
        strokeWith: Number = 0,
    ) = shape(
        solidColor, cornerRadius, strokeColor, maxOf(strokeWidth.toFloat(), strokeWith.toFloat()),
        cornerRadiusTL, cornerRadiusTR, cornerRadiusBR, cornerRadiusBL,
    )

    fun buildRoundRect(color: Int, radius: Number, strokeColor: Int = 0, strokeWidth: Number = 0) =
        shape(color, radius, strokeColor, strokeWidth)

    // The parameters list bottom-left before bottom-right, but they are passed to shape in its
    // clockwise order.
    fun buildShape(
        color: Int, topLeftRadius: Number = 0, topRightRadius: Number = 0,
        bottomLeftRadius: Number = 0, bottomRightRadius: Number = 0,
    ) = shape(color, 0, 0, 0, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)

    /** Top corners rounded. */
    fun cornerDrawable(color: Int, topLeft: Number, topRight: Number) = shape(color, 0, 0, 0, topLeft, topRight, 0, 0)

    // Alias of cornerDrawable: the top corners are rounded and the bottom ones are square, because
    // 0 is passed for them.
    fun cornersRect(color: Int, topLeft: Number, topRight: Number) = cornerDrawable(color, topLeft, topRight)

    fun createCornersRect(color: Int, topLeft: Number, topRight: Number) = cornerDrawable(color, topLeft, topRight)

    fun topRoundedDrawable(color: Int, topLeft: Number, topRight: Number) = cornerDrawable(color, topLeft, topRight)

    // Per-corner rectangle; the corners default to 0, so any corner left unnamed is square.
    fun cornerRect(
        colorFill: Int = 0, topLeft: Number = 0, topRight: Number = 0, bottomRight: Number = 0, bottomLeft: Number = 0,
        widthStroke: Number = 0, colorStroke: Int = 0,
    ) = shape(colorFill, 0, colorStroke, widthStroke, topLeft, topRight, bottomRight, bottomLeft)

    fun roundRectCorners(
        bgColor: Int = 0, topLeft: Number = 0, topRight: Number = 0, bottomRight: Number = 0, bottomLeft: Number = 0,
        strokeWidth: Number = 0, strokeColor: Int = 0,
    ) = shape(bgColor, 0, strokeColor, strokeWidth, topLeft, topRight, bottomRight, bottomLeft)

    // The radius is the larger of radius and cornerSize, and the stroke width is the larger of
    // strokeWidth and strokeSize; corner arguments keep the -1 fallback.
    fun create(
        color: Int = 0, radius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
        topLeftRadius: Number = -1, topRightRadius: Number = -1, bottomRightRadius: Number = -1, bottomLeftRadius: Number = -1,
        cornerSize: Number = 0, strokeSize: Number = 0,
    ) = shape(
        color, maxOf(radius.toFloat(), cornerSize.toFloat()), strokeColor, maxOf(strokeWidth.toFloat(), strokeSize.toFloat()),
        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius,
    )

    /** Corners given one by one: top-left, top-right, bottom-right, bottom-left. */
    fun createCornerDrawable(
        color: Int = 0, topLeftRadius: Number = 0, topRightRadius: Number = 0, bottomRightRadius: Number = 0,
        bottomLeftRadius: Number = 0, strokeWidth: Number = 0, strokeColor: Int = 0,
    ) = shape(color, 0, strokeColor, strokeWidth, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)

    // A non-zero backgroundColor takes the place of solidColor. A bottomRadius of 0 or more
    // replaces both bottom corners, so bottomRadius 12 with bottomRightRadius 4 gives 12. Here the
    // stroke width comes before the stroke colour.
    fun createDrawable(
        solidColor: Int = 0, radius: Number = 0, strokeWidth: Number = 0, strokeColor: Int = 0,
        topLeftRadius: Number = -1, topRightRadius: Number = -1, bottomRightRadius: Number = -1, bottomLeftRadius: Number = -1,
        bottomRadius: Number = -1, backgroundColor: Int = 0,
    ) = shape(
        if (backgroundColor != 0) backgroundColor else solidColor, radius, strokeColor, strokeWidth, topLeftRadius, topRightRadius,
        if (bottomRadius.toFloat() >= 0f) bottomRadius else bottomRightRadius,
        if (bottomRadius.toFloat() >= 0f) bottomRadius else bottomLeftRadius,
    )

    // Both gradient builders construct the GradientDrawable directly, so there is no radius and no
    // stroke.
    fun createGradient(colors: IntArray, orientation: GradientDrawable.Orientation) = GradientDrawable(orientation, colors)

    fun gradient(colors: IntArray, orientation: GradientDrawable.Orientation) = GradientDrawable(orientation, colors)

    /** A fill from [colorStart] to [colorEnd]; [endX]/[endY] round the end corners (top/bottom right). */
    fun gradient(colorStart: Int, colorEnd: Int = colorStart, endX: Number = 0, endY: Number = 0) =
        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colorStart, colorEnd)).apply {
            // Only the end side is rounded: x goes on the top-right corner, y on the bottom-right,
            // and both left corners stay square.
            val x = endX.toFloat(); val y = endY.toFloat()
            cornerRadii = floatArrayOf(0f, 0f, x, x, y, y, 0f, 0f)
        }

    fun createRoundDrawable(
        solidColor: Int = 0, radius: Number = 0,
        leftTopCorner: Number = -1, rightTopCorner: Number = -1, rightBottomCorner: Number = -1, leftBottomCorner: Number = -1,
        borderSize: Number = 0, borderColor: Int = 0,
    ) = shape(solidColor, radius, borderColor, borderSize, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner)

    fun createRoundRect(color: Int, radius: Number, strokeColor: Int = 0, strokeWidth: Number = 0) =
        shape(color, radius, strokeColor, strokeWidth)

    fun createRounded(color: Int, radius: Number) = shape(color, radius)

    // The fill is bgColor when it is non-zero, otherwise color; the radius is the larger of radius
    // and cornerRadius.
    fun createRoundedDrawable(
        color: Int = 0, radius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
        cornerRadius: Number = 0, bgColor: Int = 0,
    ) = shape(if (bgColor != 0) bgColor else color, maxOf(radius.toFloat(), cornerRadius.toFloat()), strokeColor, strokeWidth)

    fun createShape(
        solidColor: Int = 0, cornerRadius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
        topLeftRadius: Number = -1, topRightRadius: Number = -1, bottomRightRadius: Number = -1, bottomLeftRadius: Number = -1,
    ) = shape(solidColor, cornerRadius, strokeColor, strokeWidth, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)

    fun createShapeDrawable(color: Int, radius: Number, strokeColor: Int = 0, strokeWidth: Number = 0) =
        shape(color, radius, strokeColor, strokeWidth)

    fun gradientDrawable(color: Int, cornerRadius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0) =
        shape(color, cornerRadius, strokeColor, strokeWidth)

    // An oval has no corners, so shape is not used.
    fun oval(color: Int) = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }

    /** [rt] rounds the top corners, [rb] the bottom ones. */
    fun roundRect(color: Int, rt: Number = 0, rb: Number = rt) = shape(color, 0, 0, 0, rt, rt, rb, rb)

    // bottom defaults to top, so naming only top gives four equal corners.
    fun rounded(color: Int, top: Number, bottom: Number = top) = roundRect(color, top, bottom)

    fun roundRectStroke(bgColor: Int, cornerRadius: Number, strokeColor: Int = 0, strokeWidth: Number = 0) =
        shape(bgColor, cornerRadius, strokeColor, strokeWidth)

    // Only the two top corners can be named; the bottom pair stays at -1 and so takes radius.
    fun roundedDrawable(
        color: Int, radius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
        topLeft: Number = -1, topRight: Number = -1,
    ) = shape(color, radius, strokeColor, strokeWidth, topLeft, topRight)

    // The fill is the first non-zero value of color, contentColor and backgroundColor, checked in
    // that order; if all are zero, the fill is 0.
    fun roundedRect(
        color: Int = 0, cornerRadius: Number = 0, strokeColor: Int = 0, strokeWidth: Number = 0,
        contentColor: Int = 0, backgroundColor: Int = 0,
    ) = shape(listOf(color, contentColor, backgroundColor).firstOrNull { it != 0 } ?: 0, cornerRadius, strokeColor, strokeWidth)

    // A square-cornered fill: radius 0, corners -1 and no stroke.
    fun solid(color: Int) = shape(color)
}
