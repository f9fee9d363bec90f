package com.dalrarix.main;

/**
 * The styleables the app's custom views read their XML attributes through: each field holds the R
 * value of the styleable (or styleable index) it names.
 */
public final class AttrStyleables {
    public static int[] verticalDashedLine = com.dalrarix.R.styleable.VerticalDashedLine;
    public static int verticalDashedLineColor = com.dalrarix.R.styleable.VerticalDashedLine_dashedLineColor;
}
