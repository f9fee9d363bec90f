/*
 * Holds eight drawable ids with consecutive values starting at 2130837531, except that 2130837535
 * is skipped between the fourth and fifth fields.
 */
package app.resources.ids;

public final class DrawableIds
{
    public static int drawable_7f02001b = 2130837531;

    public static int drawable_7f02001c = 2130837532;

    public static int drawable_7f02001d = 2130837533;

    public static int drawable_7f02001e = 2130837534;

    public static int drawable_7f020020 = 2130837536;

    public static int drawable_7f020021 = 2130837537;

    public static int drawable_7f020022 = 2130837538;

    public static int drawable_7f020023 = 2130837539;
}
