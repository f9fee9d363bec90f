/*
 * Holds four attribute ids whose decimal values run consecutively, 2130772024 through 2130772027.
 */
package app.resources.ids;

public final class AttrIds
{
    public static int attr_7f010038 = 2130772024;

    public static int attr_7f010039 = 2130772025;

    public static int attr_7f01003a = 2130772026;

    public static int attr_7f01003b = 2130772027;
}
