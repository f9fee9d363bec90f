/*
 * Holds theme ids whose hex suffix is the field's value, so 0x7f1402f2 reads as 2132017906, which
 * is 2130706432 plus 1311474. The seven fields declared first all sit above the rest in value, so
 * declaration order cannot be used as a sort order.
 */
package app.resources.ids;

public final class ThemeIds
{
    /**
     * The first five fields have consecutive values, 2132017906 through 2132017910.
     */
    public static int theme_7f1402f2 = 2132017906;

    public static int theme_7f1402f3 = 2132017907;

    public static int theme_7f1402f4 = 2132017908;

    public static int theme_7f1402f5 = 2132017909;

    public static int theme_7f1402f6 = 2132017910;

    public static int theme_7f14033e = 2132017982;

    public static int theme_7f1403ff = 2132018175;

    /**
     * The list restarts at a lower value here, 2132017332, and ascends to 2132017899 at the end,
     * which is still below every one of the seven fields declared above.
     */
    public static int theme_7f1400b4 = 2132017332;

    public static int theme_7f1400b5 = 2132017333;

    public static int theme_7f1400b6 = 2132017334;

    public static int theme_7f1400b7 = 2132017335;

    public static int theme_7f1400cd = 2132017357;

    public static int theme_7f1400ce = 2132017358;

    public static int theme_7f1400cf = 2132017359;

    public static int theme_7f1400d8 = 2132017368;

    public static int theme_7f14018a = 2132017546;

    public static int theme_7f1401d5 = 2132017621;

    public static int theme_7f14023e = 2132017726;

    public static int theme_7f140286 = 2132017798;

    public static int theme_7f140287 = 2132017799;

    public static int theme_7f140288 = 2132017800;

    public static int theme_7f1402c3 = 2132017859;

    public static int theme_7f1402cc = 2132017868;

    public static int theme_7f1402cd = 2132017869;

    public static int theme_7f1402ce = 2132017870;

    public static int theme_7f1402cf = 2132017871;

    public static int theme_7f1402d0 = 2132017872;

    public static int theme_7f1402d1 = 2132017873;

    public static int theme_7f1402dc = 2132017884;

    public static int theme_7f1402dd = 2132017885;

    public static int theme_7f1402e2 = 2132017890;

    public static int theme_7f1402e3 = 2132017891;

    public static int theme_7f1402eb = 2132017899;
}
