package com.dalrarix.main;

/**
 * Fields are public, static and not final, so they are not compile-time constants: they cannot be
 * switch case labels, and a reassignment is seen by every reader.
 */
public final class ColorIds {
    /**
     * UpA is declared first but sorts after LoZ. Read as LoA to LoZ, UpA to UpZ, then LoA0 to
     * LoM0, the values strictly ascend, so no two fields share a value: LoZ is 2131099995, UpA
     * 2131099996.
     */
    public static int colorIdUpA = 2131099996;
    public static int colorIdUpB = 2131100424;
    public static int colorIdUpC = 2131100656;
    public static int colorIdUpD = 2131100657;
    public static int colorIdUpE = 2131100658;
    public static int colorIdUpF = 2131100659;
    public static int colorIdUpG = 2131100660;
    public static int colorIdUpH = 2131100661;
    public static int colorIdUpI = 2131100672;
    public static int colorIdUpJ = 2131100677;
    public static int colorIdUpK = 2131100678;
    public static int colorIdUpL = 2131100682;
    public static int colorIdUpM = 2131100683;
    public static int colorIdUpN = 2131100685;
    public static int colorIdUpO = 2131100698;
    public static int colorIdUpP = 2131100708;
    public static int colorIdUpQ = 2131100710;
    public static int colorIdUpR = 2131100711;
    public static int colorIdUpS = 2131100717;
    public static int colorIdUpT = 2131100719;
    public static int colorIdUpU = 2131100720;
    public static int colorIdUpV = 2131100722;
    public static int colorIdUpW = 2131100723;
    public static int colorIdUpX = 2131100724;
    public static int colorIdUpY = 2131100725;
    public static int colorIdUpZ = 2131100726;
    public static int colorIdLoA = 2131099683;
    public static int colorIdLoB = 2131099684;
    public static int colorIdLoC = 2131099693;
    public static int colorIdLoD = 2131099757;
    public static int colorIdLoE = 2131099758;
    public static int colorIdLoF = 2131099806;
    public static int colorIdLoG = 2131099808;
    public static int colorIdLoH = 2131099815;
    public static int colorIdLoI = 2131099816;
    public static int colorIdLoJ = 2131099818;
    public static int colorIdLoK = 2131099819;
    public static int colorIdLoL = 2131099823;
    public static int colorIdLoM = 2131099826;
    public static int colorIdLoN = 2131099828;
    public static int colorIdLoO = 2131099829;
    public static int colorIdLoP = 2131099867;
    public static int colorIdLoQ = 2131099868;
    public static int colorIdLoR = 2131099869;
    public static int colorIdLoS = 2131099870;
    public static int colorIdLoT = 2131099871;
    public static int colorIdLoU = 2131099873;
    public static int colorIdLoV = 2131099874;
    public static int colorIdLoW = 2131099979;
    public static int colorIdLoX = 2131099993;
    public static int colorIdLoY = 2131099994;
    public static int colorIdLoZ = 2131099995;
    /**
     * The suffix 0 fields continue right after the Up run: UpZ is 2131100726, LoA0 2131100727.
     */
    public static int colorIdLoA0 = 2131100727;
    public static int colorIdLoB0 = 2131100730;
    public static int colorIdLoC0 = 2131100746;
    public static int colorIdLoD0 = 2131100747;
    public static int colorIdLoE0 = 2131100761;
    public static int colorIdLoF0 = 2131100789;
    public static int colorIdLoG0 = 2131100790;
    public static int colorIdLoH0 = 2131100792;
    public static int colorIdLoI0 = 2131100794;
    public static int colorIdLoJ0 = 2131100806;
    public static int colorIdLoK0 = 2131100807;
    public static int colorIdLoL0 = 2131100808;
    public static int colorIdLoM0 = 2131100810;
}
