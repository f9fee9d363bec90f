/*
 * Holds dimension ids as public static int fields that other code reads by name. Declaration order
 * is not value order: for long stretches the list alternates between a lower run and a higher run
 * of ids, so code that walks these fields or expects them sorted would see them shuffled. Because
 * the fields are static but not final, they are not compile-time constants, so none can serve as a
 * switch case label, and an assignment to one changes what every later reader sees.
 */
package app.resources.ids;

public final class DimenIds
{
    /**
     * The hex in this field's name is its value: 0x7f0705f3 minus 0x7f000000 (2130706432) leaves
     * 460275, and 2130706432 plus 460275 gives 2131166707.
     */
    public static int dimen_7f0705f3 = 2131166707;

    /**
     * This field opens the higher interleaved run, and 0x7f0706fe is 2131166974, which is 267
     * above the field declared just before it.
     */
    public static int dimen_7f0706fe = 2131166974;

    public static int dimen_7f0705f6 = 2131166710;

    public static int dimen_7f070702 = 2131166978;

    public static int dimen_7f0705f9 = 2131166713;

    public static int dimen_7f070703 = 2131166979;

    public static int dimen_7f07063d = 2131166781;

    public static int dimen_7f070704 = 2131166980;

    public static int dimen_7f07063e = 2131166782;

    public static int dimen_7f070705 = 2131166981;

    public static int dimen_7f07063f = 2131166783;

    public static int dimen_7f070706 = 2131166982;

    public static int dimen_7f070645 = 2131166789;

    public static int dimen_7f070708 = 2131166984;

    public static int dimen_7f070648 = 2131166792;

    public static int dimen_7f07070e = 2131166990;

    public static int dimen_7f07064d = 2131166797;

    public static int dimen_7f070714 = 2131166996;

    public static int dimen_7f07064e = 2131166798;

    public static int dimen_7f070715 = 2131166997;

    public static int dimen_7f07064f = 2131166799;

    public static int dimen_7f070716 = 2131166998;

    public static int dimen_7f070650 = 2131166800;

    public static int dimen_7f070717 = 2131166999;

    public static int dimen_7f070651 = 2131166801;

    public static int dimen_7f07071c = 2131167004;

    /**
     * Here the alternation pauses, and the values climb through 2131166802 to 2131166820 in small
     * steps with gaps, for example 0x7f070656 to 0x7f07065a, which skips three ids.
     */
    public static int dimen_7f070652 = 2131166802;

    public static int dimen_7f070653 = 2131166803;

    public static int dimen_7f070654 = 2131166804;

    public static int dimen_7f070655 = 2131166805;

    public static int dimen_7f070656 = 2131166806;

    public static int dimen_7f07065a = 2131166810;

    public static int dimen_7f07065b = 2131166811;

    public static int dimen_7f07065e = 2131166814;

    public static int dimen_7f07065f = 2131166815;

    public static int dimen_7f070660 = 2131166816;

    public static int dimen_7f070661 = 2131166817;

    public static int dimen_7f070663 = 2131166819;

    public static int dimen_7f070664 = 2131166820;

    /**
     * The lowest values in the file begin here, with 0x7f07006c being 2131165292, and from this
     * point they alternate again with the higher run.
     */
    public static int dimen_7f07006c = 2131165292;

    public static int dimen_7f070666 = 2131166822;

    public static int dimen_7f07006d = 2131165293;

    public static int dimen_7f07066b = 2131166827;

    public static int dimen_7f07006e = 2131165294;

    public static int dimen_7f07066c = 2131166828;

    public static int dimen_7f070073 = 2131165299;

    public static int dimen_7f07068c = 2131166860;

    public static int dimen_7f070074 = 2131165300;

    public static int dimen_7f07068d = 2131166861;

    public static int dimen_7f070076 = 2131165302;

    public static int dimen_7f07068f = 2131166863;

    public static int dimen_7f070077 = 2131165303;

    public static int dimen_7f070693 = 2131166867;

    public static int dimen_7f07007b = 2131165307;

    public static int dimen_7f070694 = 2131166868;

    public static int dimen_7f07007f = 2131165311;

    public static int dimen_7f070695 = 2131166869;

    public static int dimen_7f070080 = 2131165312;

    public static int dimen_7f0706a1 = 2131166881;

    public static int dimen_7f070085 = 2131165317;

    public static int dimen_7f0706a2 = 2131166882;

    public static int dimen_7f07008b = 2131165323;

    public static int dimen_7f0706a3 = 2131166883;

    public static int dimen_7f070094 = 2131165332;

    public static int dimen_7f0706a4 = 2131166884;

    public static int dimen_7f070095 = 2131165333;

    public static int dimen_7f0706a5 = 2131166885;

    public static int dimen_7f070098 = 2131165336;

    public static int dimen_7f0706bb = 2131166907;

    public static int dimen_7f07009a = 2131165338;

    public static int dimen_7f0706bd = 2131166909;

    public static int dimen_7f07009b = 2131165339;

    public static int dimen_7f0706cf = 2131166927;

    public static int dimen_7f0704df = 2131166431;

    public static int dimen_7f0706da = 2131166938;

    public static int dimen_7f0704e3 = 2131166435;

    public static int dimen_7f0706db = 2131166939;

    public static int dimen_7f0704f3 = 2131166451;

    public static int dimen_7f0706dc = 2131166940;

    public static int dimen_7f070516 = 2131166486;

    public static int dimen_7f0706e7 = 2131166951;

    public static int dimen_7f070518 = 2131166488;

    public static int dimen_7f0706e9 = 2131166953;

    public static int dimen_7f07051a = 2131166490;

    public static int dimen_7f0706ee = 2131166958;

    public static int dimen_7f07051b = 2131166491;

    public static int dimen_7f0706f3 = 2131166963;

    public static int dimen_7f070572 = 2131166578;

    public static int dimen_7f0706f9 = 2131166969;

    /**
     * 0x7f0705f2 (2131166706) is one below the first field's 2131166707, yet it is declared near
     * the end, so adjacent ids can sit far apart in this list.
     */
    public static int dimen_7f0705f2 = 2131166706;

    public static int dimen_7f0706fc = 2131166972;
}
