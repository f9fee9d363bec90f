/*
 * Holds int resource identifiers as public static fields of a final class: a lettered run of fixed
 * literals and two fields copied from the app's generated drawable constants. Callers read them
 * directly, and nothing here computes or checks a value.
 */
package com.dalrarix.main;

public final class ResourceIdsExtra {
	/**
	 * The lettered literals rise from field to field but skip some values, so letter order doesn't
	 * mean the ids are consecutive.
	 */
	public static int resourceIdLowerA = 2131755050;
	public static int resourceIdLowerB = 2131755051;
	public static int resourceIdLowerC = 2131755052;
	public static int resourceIdLowerD = 2131755053;
	public static int resourceIdLowerE = 2131755055;
	public static int resourceIdLowerF = 2131755056;
	public static int resourceIdLowerG = 2131755059;
	public static int resourceIdLowerH = 2131755061;
	public static int resourceIdLowerI = 2131755064;
	public static int resourceIdLowerJ = 2131755066;
	public static int resourceIdLowerK = 2131755068;
	public static int resourceIdLowerL = 2131755069;
	public static int resourceIdLowerM = 2131755071;
	public static int resourceIdLowerN = 2131755072;
	public static int resourceIdLowerO = 2131755073;
	public static int resourceIdLowerP = 2131755076;
	public static int resourceIdLowerQ = 2131755077;
	public static int resourceIdLowerR = 2131755088;

	// Fields read by name: each holds the R value of the resource it names.
	public static int historySessionType7 = com.dalrarix.R.drawable.historySessionType7;
	public static int iconFactCheck = com.dalrarix.R.drawable.iconFactCheck;
}
