/*
 * Holds a single style id, 2131886082, which is 0x7f120002.
 */
package app.resources.ids;

public final class StyleIds
{
    public static int style_7f120002 = 2131886082;
}
