/*
 * Holds text appearance ids as public static int fields, with names such as
 * text_appearance_7f15045f giving the value in hex. The declarations open with a block in the
 * range 2132083807 to 2132083920, then restart at 2132082988 and rise again, so position in the
 * list is no guide to value. Because they are not final, the fields are shared mutable slots
 * rather than compile-time constants, so they cannot be used as switch case labels.
 */
package app.resources.ids;

public final class TextAppearanceIds
{
    public static int text_appearance_7f15045f = 2132083807;

    public static int text_appearance_7f150460 = 2132083808;

    public static int text_appearance_7f150468 = 2132083816;

    public static int text_appearance_7f150474 = 2132083828;

    /**
     * 0x7f15047a (2132083834) is declared before 0x7f150476 (2132083830), so even the opening
     * block is not in strict value order.
     */
    public static int text_appearance_7f15047a = 2132083834;

    public static int text_appearance_7f150476 = 2132083830;

    public static int text_appearance_7f15047b = 2132083835;

    public static int text_appearance_7f150480 = 2132083840;

    public static int text_appearance_7f150481 = 2132083841;

    public static int text_appearance_7f150482 = 2132083842;

    public static int text_appearance_7f150484 = 2132083844;

    public static int text_appearance_7f150487 = 2132083847;

    public static int text_appearance_7f150488 = 2132083848;

    public static int text_appearance_7f150489 = 2132083849;

    public static int text_appearance_7f1504a1 = 2132083873;

    public static int text_appearance_7f1504a2 = 2132083874;

    public static int text_appearance_7f1504ac = 2132083884;

    public static int text_appearance_7f1504ad = 2132083885;

    public static int text_appearance_7f1504ae = 2132083886;

    public static int text_appearance_7f1504c4 = 2132083908;

    public static int text_appearance_7f1504cc = 2132083916;

    public static int text_appearance_7f1504d0 = 2132083920;

    /**
     * The values restart lower here: 0x7f15012c is 2130706432 plus 1376556, giving 2132082988, and
     * they ascend from this field to the end of the file.
     */
    public static int text_appearance_7f15012c = 2132082988;

    public static int text_appearance_7f15017c = 2132083068;

    public static int text_appearance_7f15017f = 2132083071;

    public static int text_appearance_7f1501cc = 2132083148;

    public static int text_appearance_7f150200 = 2132083200;

    public static int text_appearance_7f150236 = 2132083254;

    public static int text_appearance_7f150240 = 2132083264;

    public static int text_appearance_7f150265 = 2132083301;

    public static int text_appearance_7f150292 = 2132083346;

    public static int text_appearance_7f1502af = 2132083375;

    public static int text_appearance_7f150366 = 2132083558;

    /**
     * From 0x7f1503a7 to 0x7f1503ad the values are consecutive, 2132083623 to 2132083629, and then
     * 2132083630 is skipped before 2132083631.
     */
    public static int text_appearance_7f1503a7 = 2132083623;

    public static int text_appearance_7f1503a8 = 2132083624;

    public static int text_appearance_7f1503a9 = 2132083625;

    public static int text_appearance_7f1503aa = 2132083626;

    public static int text_appearance_7f1503ab = 2132083627;

    public static int text_appearance_7f1503ac = 2132083628;

    public static int text_appearance_7f1503ad = 2132083629;

    public static int text_appearance_7f1503af = 2132083631;

    public static int text_appearance_7f1503b0 = 2132083632;

    public static int text_appearance_7f1503b1 = 2132083633;

    public static int text_appearance_7f1503c0 = 2132083648;

    public static int text_appearance_7f1503ec = 2132083692;

    public static int text_appearance_7f150432 = 2132083762;

    public static int text_appearance_7f150434 = 2132083764;

    /**
     * This last field, 2132083767, still lies below the file's first field, 2132083807.
     */
    public static int text_appearance_7f150437 = 2132083767;
}
