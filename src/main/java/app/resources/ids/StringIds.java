/*
 * Holds string ids as public static int fields named by the hex form of their values. The first
 * five fields come from a higher range than the rest, so declaration order is not value order, and
 * after them the list ascends from 2131558515 to the end.
 */
package app.resources.ids;

public final class StringIds
{
    /**
     * 0x7f0d0287 is 2131559047, which lies above every field from the sixth one onward.
     */
    public static int string_7f0d0287 = 2131559047;

    public static int string_7f0d0289 = 2131559049;

    public static int string_7f0d028a = 2131559050;

    public static int string_7f0d0292 = 2131559058;

    public static int string_7f0d0293 = 2131559059;

    /**
     * 0x7f0d0073 is 2131558515, that is 0x7f000000 (2130706432) plus 0x0d0073 (852083), and the
     * values rise from here to the end of the file.
     */
    public static int string_7f0d0073 = 2131558515;

    public static int string_7f0d0074 = 2131558516;

    public static int string_7f0d0077 = 2131558519;

    public static int string_7f0d0078 = 2131558520;

    public static int string_7f0d007a = 2131558522;

    public static int string_7f0d007b = 2131558523;

    public static int string_7f0d007c = 2131558524;

    public static int string_7f0d007d = 2131558525;

    public static int string_7f0d007e = 2131558526;

    public static int string_7f0d007f = 2131558527;

    public static int string_7f0d0080 = 2131558528;

    public static int string_7f0d0081 = 2131558529;

    /**
     * 2131559004 directly follows 2131558529, a jump of 475, so neighbours in this list need not
     * be close in value.
     */
    public static int string_7f0d025c = 2131559004;

    public static int string_7f0d0263 = 2131559011;

    public static int string_7f0d0264 = 2131559012;

    public static int string_7f0d0265 = 2131559013;

    public static int string_7f0d0267 = 2131559015;

    public static int string_7f0d0268 = 2131559016;

    public static int string_7f0d0269 = 2131559017;

    public static int string_7f0d027a = 2131559034;

    public static int string_7f0d027b = 2131559035;

    public static int string_7f0d027c = 2131559036;

    public static int string_7f0d027e = 2131559038;

    public static int string_7f0d0280 = 2131559040;

    public static int string_7f0d0283 = 2131559043;

    public static int string_7f0d0284 = 2131559044;
}
