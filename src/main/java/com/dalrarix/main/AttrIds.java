package com.dalrarix.main;

/**
 * Fields are not final, so each read sees the current value and any class may reassign it.
 */
public final class AttrIds {
    public static int attrIdFirst = 2130772045;
    public static int attrIdSecond = 2130772050;
    public static int attrIdThird = 2130772053;
    public static int attrIdFourth = 2130772057;

    // Fields read by name: each holds the R value of the resource it names.
    public static int arrowRotate = com.dalrarix.R.anim.arrowRotate;
}
