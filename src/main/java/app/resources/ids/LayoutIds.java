/*
 * Holds layout ids as public static int fields whose names, such as layout_7f0401be, give the
 * value in hexadecimal. Declarations are neither sorted nor grouped by value: the list alternates
 * between two ranges at the start and again from 0x7f04002d on, with an ascending run in between,
 * so a field's position says nothing about its value. The fields are static but not final, so each
 * one is a single shared slot that any code can reassign, and none can act as a switch case label.
 */
package app.resources.ids;

public final class LayoutIds
{
    /**
     * 0x7f000000 is 2130706432 and 0x0401be is 262590, and together they give this field's
     * 2130969022.
     */
    public static int layout_7f0401be = 2130969022;

    public static int layout_7f0405a4 = 2130970020;

    public static int layout_7f0401c3 = 2130969027;

    public static int layout_7f0405a7 = 2130970023;

    public static int layout_7f0401ee = 2130969070;

    public static int layout_7f0405d3 = 2130970067;

    public static int layout_7f040211 = 2130969105;

    public static int layout_7f0405d7 = 2130970071;

    /**
     * From this field through 0x7f0403a7, the values simply ascend from 2130969214 to 2130969511,
     * without the alternation used elsewhere in the file.
     */
    public static int layout_7f04027e = 2130969214;

    public static int layout_7f04027f = 2130969215;

    public static int layout_7f040305 = 2130969349;

    public static int layout_7f040339 = 2130969401;

    public static int layout_7f04033e = 2130969406;

    public static int layout_7f04033f = 2130969407;

    public static int layout_7f04034c = 2130969420;

    public static int layout_7f040352 = 2130969426;

    public static int layout_7f040354 = 2130969428;

    public static int layout_7f040357 = 2130969431;

    public static int layout_7f04035c = 2130969436;

    public static int layout_7f04035e = 2130969438;

    public static int layout_7f04035f = 2130969439;

    public static int layout_7f040360 = 2130969440;

    public static int layout_7f04039d = 2130969501;

    public static int layout_7f0403a0 = 2130969504;

    public static int layout_7f0403a1 = 2130969505;

    public static int layout_7f0403a3 = 2130969507;

    public static int layout_7f0403a4 = 2130969508;

    public static int layout_7f0403a5 = 2130969509;

    public static int layout_7f0403a6 = 2130969510;

    public static int layout_7f0403a7 = 2130969511;

    /**
     * The smallest value in the file, 2130968621, appears here in the middle of the list, and from
     * this field on the entries alternate between this low range and a higher run whose last entry
     * is 2130970008.
     */
    public static int layout_7f04002d = 2130968621;

    public static int layout_7f0403ab = 2130969515;

    public static int layout_7f04003a = 2130968634;

    public static int layout_7f0403ac = 2130969516;

    public static int layout_7f040045 = 2130968645;

    public static int layout_7f0403ad = 2130969517;

    public static int layout_7f040062 = 2130968674;

    public static int layout_7f0403af = 2130969519;

    public static int layout_7f040084 = 2130968708;

    public static int layout_7f0403b0 = 2130969520;

    public static int layout_7f040086 = 2130968710;

    public static int layout_7f0403b3 = 2130969523;

    public static int layout_7f040088 = 2130968712;

    public static int layout_7f0403c5 = 2130969541;

    public static int layout_7f040089 = 2130968713;

    public static int layout_7f0403c6 = 2130969542;

    public static int layout_7f04008a = 2130968714;

    public static int layout_7f0403ca = 2130969546;

    public static int layout_7f0400c0 = 2130968768;

    public static int layout_7f040420 = 2130969632;

    public static int layout_7f0400cf = 2130968783;

    public static int layout_7f0404d4 = 2130969812;

    public static int layout_7f0400de = 2130968798;

    public static int layout_7f0404de = 2130969822;

    public static int layout_7f0400e4 = 2130968804;

    public static int layout_7f0404e0 = 2130969824;

    public static int layout_7f0400fc = 2130968828;

    public static int layout_7f04052e = 2130969902;

    public static int layout_7f040102 = 2130968834;

    public static int layout_7f04052f = 2130969903;

    public static int layout_7f040103 = 2130968835;

    public static int layout_7f040530 = 2130969904;

    public static int layout_7f040105 = 2130968837;

    public static int layout_7f040531 = 2130969905;

    public static int layout_7f040107 = 2130968839;

    public static int layout_7f040532 = 2130969906;

    public static int layout_7f040115 = 2130968853;

    public static int layout_7f040533 = 2130969907;

    public static int layout_7f040117 = 2130968855;

    public static int layout_7f040534 = 2130969908;

    public static int layout_7f04011e = 2130968862;

    public static int layout_7f040535 = 2130969909;

    public static int layout_7f040125 = 2130968869;

    public static int layout_7f04054f = 2130969935;

    public static int layout_7f04012c = 2130968876;

    public static int layout_7f04056a = 2130969962;

    public static int layout_7f0401ba = 2130969018;

    public static int layout_7f040579 = 2130969977;

    public static int layout_7f0401bc = 2130969020;

    public static int layout_7f04058b = 2130969995;

    public static int layout_7f0401bd = 2130969021;

    /**
     * The last declared field is not the largest: 0x7f040598 (2130970008) is below 0x7f0405d7
     * (2130970071) near the top of the file.
     */
    public static int layout_7f040598 = 2130970008;
}
