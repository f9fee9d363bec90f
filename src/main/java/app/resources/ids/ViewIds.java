/*
 * Holds view ids as public static int fields: hex-named literals plus one field that copies its
 * value from another class's field. Declaration order is not value order, because an opening
 * ascending run from 2131363218 gives way to a stretch that swings between low and high ids before
 * a short ascending run at the end. All of the fields, including the copied one, are plain static
 * fields assigned in declaration order when the class initializes, and none is final, so code that
 * assigns to one changes the value for every reader.
 */
package app.resources.ids;

public final class ViewIds
{
    /**
     * 0x7f0a0592 is 2131363218: 2130706432 plus 0x0a0592, which is 656786.
     */
    public static int view_7f0a0592 = 2131363218;

    public static int view_7f0a0593 = 2131363219;

    public static int view_7f0a0594 = 2131363220;

    public static int view_7f0a0595 = 2131363221;

    public static int view_7f0a0598 = 2131363224;

    public static int view_7f0a0599 = 2131363225;

    public static int view_7f0a059a = 2131363226;

    public static int view_7f0a059b = 2131363227;

    public static int view_7f0a059f = 2131363231;

    public static int view_7f0a05a1 = 2131363233;

    public static int view_7f0a05a5 = 2131363237;

    public static int view_7f0a05b6 = 2131363254;

    public static int view_7f0a05b7 = 2131363255;

    public static int view_7f0a05b8 = 2131363256;

    public static int view_7f0a05b9 = 2131363257;

    public static int view_7f0a05ba = 2131363258;

    public static int view_7f0a05bb = 2131363259;

    public static int view_7f0a0647 = 2131363399;

    public static int view_7f0a06b5 = 2131363509;

    public static int view_7f0a06bd = 2131363517;

    public static int view_7f0a06be = 2131363518;

    public static int view_7f0a06bf = 2131363519;

    public static int view_7f0a06c0 = 2131363520;

    public static int view_7f0a06c1 = 2131363521;

    public static int view_7f0a06c2 = 2131363522;

    public static int view_7f0a06c3 = 2131363523;

    /**
     * The alternation starts here: 0x7f0a00c2 (2131361986) is far below the preceding 0x7f0a06c3
     * (2131363523), and the list now swings between low and high ids until 0x7f0a058b.
     */
    public static int view_7f0a00c2 = 2131361986;

    public static int view_7f0a06c4 = 2131363524;

    public static int view_7f0a00d8 = 2131362008;

    public static int view_7f0a06c5 = 2131363525;

    public static int view_7f0a00da = 2131362010;

    public static int view_7f0a06c6 = 2131363526;

    public static int view_7f0a01c3 = 2131362243;

    public static int view_7f0a06c7 = 2131363527;

    public static int view_7f0a01cc = 2131362252;

    public static int view_7f0a06c8 = 2131363528;

    public static int view_7f0a0208 = 2131362312;

    public static int view_7f0a06c9 = 2131363529;

    public static int view_7f0a020a = 2131362314;

    public static int view_7f0a06d0 = 2131363536;

    public static int view_7f0a020b = 2131362315;

    public static int view_7f0a06e8 = 2131363560;

    public static int view_7f0a02fa = 2131362554;

    public static int view_7f0a06e9 = 2131363561;

    public static int view_7f0a0367 = 2131362663;

    public static int view_7f0a075e = 2131363678;

    public static int view_7f0a055e = 2131363166;

    public static int view_7f0a075f = 2131363679;

    public static int view_7f0a056c = 2131363180;

    public static int view_7f0a0765 = 2131363685;

    public static int view_7f0a056d = 2131363181;

    public static int view_7f0a0766 = 2131363686;

    public static int view_7f0a056e = 2131363182;

    public static int view_7f0a0767 = 2131363687;

    public static int view_7f0a0571 = 2131363185;

    public static int view_7f0a0768 = 2131363688;

    public static int view_7f0a0573 = 2131363187;

    public static int view_7f0a0769 = 2131363689;

    public static int view_7f0a0574 = 2131363188;

    public static int view_7f0a076a = 2131363690;

    public static int view_7f0a0576 = 2131363190;

    public static int view_7f0a077c = 2131363708;

    public static int view_7f0a057d = 2131363197;

    public static int view_7f0a0a4f = 2131364431;

    public static int view_7f0a0589 = 2131363209;

    public static int view_7f0a0aab = 2131364523;

    /**
     * From here the alternation stops, and the six remaining literal fields climb from 2131363211
     * to 2131363217, just below the file's first field, 2131363218.
     */
    public static int view_7f0a058b = 2131363211;

    public static int view_7f0a058c = 2131363212;

    public static int view_7f0a058d = 2131363213;

    public static int view_7f0a058e = 2131363214;

    public static int view_7f0a0590 = 2131363216;

    public static int view_7f0a0591 = 2131363217;

    /** The sheet of a Material BottomSheetDialog, which the dialogs look up to size and expand it. */
    public static int bottomSheet = com.dalrarix.R.id.design_bottom_sheet;
}
