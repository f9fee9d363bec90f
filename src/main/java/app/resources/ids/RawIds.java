/*
 * Holds three raw ids: 2131427330, 2131427370 and 2131427382.
 */
package app.resources.ids;

public final class RawIds
{
    public static int raw_7f0b0002 = 2131427330;

    public static int raw_7f0b002a = 2131427370;

    public static int raw_7f0b0036 = 2131427382;
}
