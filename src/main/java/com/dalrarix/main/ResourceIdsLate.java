/*
 * Keeps int resource identifiers that other code reads as static fields: two capitalised entries,
 * a lowercase lettered run of fixed literals, and eight fields copied from the app's string
 * resource constants. No field is final, so any code can reassign one, and every later reader in
 * the process sees the change.
 */
package com.dalrarix.main;

public final class ResourceIdsLate {
	/**
	 * Both capitalised entries hold larger literals than any lowercase entry, so in numeric order
	 * they come after the whole lettered run.
	 */
	public static int resourceIdA = 2132018267;
	public static int resourceIdB = 2132018382;
	public static int resourceIdLowerA = 2132017397;
	public static int resourceIdLowerB = 2132017456;
	public static int resourceIdLowerC = 2132017457;
	public static int resourceIdLowerD = 2132017458;
	public static int resourceIdLowerE = 2132017469;
	public static int resourceIdLowerF = 2132017478;
	public static int resourceIdLowerG = 2132017479;
	public static int resourceIdLowerH = 2132017513;
	public static int resourceIdLowerI = 2132017514;
	public static int resourceIdLowerJ = 2132017516;
	public static int resourceIdLowerK = 2132017635;
	public static int resourceIdLowerL = 2132017686;
	public static int resourceIdLowerM = 2132017707;
	public static int resourceIdLowerN = 2132017718;
	public static int resourceIdLowerO = 2132017720;
	public static int resourceIdLowerP = 2132017721;
	public static int resourceIdLowerQ = 2132017740;
	public static int resourceIdLowerR = 2132017741;
	public static int resourceIdLowerS = 2132018055;
	public static int resourceIdLowerT = 2132018069;
	public static int resourceIdLowerU = 2132018089;
	public static int resourceIdLowerV = 2132018116;
	public static int resourceIdLowerW = 2132018118;
	public static int resourceIdLowerX = 2132018230;
	public static int resourceIdLowerY = 2132018239;
	public static int resourceIdLowerZ = 2132018249;

	// Fields read by name: each holds the R value of the resource it names.
	public static int downloadToastText = com.dalrarix.R.string.downloadToastText;
	public static int hourlyTimeFormat = com.dalrarix.R.string.hourlyTimeFormat;
	public static int pdfPageIndicator = com.dalrarix.R.string.pdfPageIndicator;
	public static int regenerate = com.dalrarix.R.string.regenerate;
	public static int temperatureFormat = com.dalrarix.R.string.temperatureFormat;
	public static int timeSummaryFormat = com.dalrarix.R.string.timeSummaryFormat;
	public static int topicDescriptionCount = com.dalrarix.R.string.topicDescriptionCount;
	public static int topicNameCount = com.dalrarix.R.string.topicNameCount;
}
