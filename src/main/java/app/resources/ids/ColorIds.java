/*
 * Holds sixteen color ids as public static int fields, and each field name carries its value in
 * hexadecimal, so a name and its value must always change together.
 */
package app.resources.ids;

public final class ColorIds
{
    public static int color_7f0600e3 = 2131099875;

    public static int color_7f0600ff = 2131099903;

    public static int color_7f060103 = 2131099907;

    public static int color_7f060104 = 2131099908;

    public static int color_7f060105 = 2131099909;

    public static int color_7f060106 = 2131099910;

    /**
     * 0x7f06039c is 2131100572 in decimal, and the four fields after it count up by one from there
     * to 2131100576.
     */
    public static int color_7f06039c = 2131100572;

    public static int color_7f06039d = 2131100573;

    public static int color_7f06039e = 2131100574;

    public static int color_7f06039f = 2131100575;

    public static int color_7f0603a0 = 2131100576;

    public static int color_7f0603a5 = 2131100581;

    public static int color_7f0603c0 = 2131100608;

    public static int color_7f0603db = 2131100635;

    public static int color_7f0603dc = 2131100636;

    public static int color_7f0603df = 2131100639;
}
