/*
 * Holds thirteen ids, declared in ascending value order from 2131231208 to 2131232450, and a field
 * name's hex suffix is its value, so 0x7f0801e8 reads as 2131231208.
 */
package app.resources.ids;

public final class MenuIds
{
    public static int menu_7f0801e8 = 2131231208;

    public static int menu_7f08024b = 2131231307;

    public static int menu_7f08031c = 2131231516;

    public static int menu_7f080646 = 2131232326;

    public static int menu_7f080648 = 2131232328;

    public static int menu_7f08069e = 2131232414;

    public static int menu_7f08069f = 2131232415;

    public static int menu_7f0806a0 = 2131232416;

    public static int menu_7f0806a9 = 2131232425;

    public static int menu_7f0806aa = 2131232426;

    public static int menu_7f0806ac = 2131232428;

    public static int menu_7f0806b2 = 2131232434;

    public static int menu_7f0806c2 = 2131232450;
}
