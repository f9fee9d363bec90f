/*
 * Holds integer color resource identifiers as public static fields that callers read directly. One
 * group is literal values; the other is copied from the generated com.dalrarix.R color table.
 */
package com.dalrarix.main;

public final class ColorIds {
    /**
     * The Up and Lo runs are plain int literals, not references to R, so they keep these exact
     * values whatever ids a build assigns. They are not final, so any code can reassign them at
     * run time, and later readers will see the new value.
     */
    public static int colorIdUpA = 2131099996;
    public static int colorIdUpB = 2131100424;
    public static int colorIdUpC = 2131100656;
    public static int colorIdUpD = 2131100657;
    public static int colorIdUpE = 2131100658;
    public static int colorIdUpF = 2131100659;
    public static int colorIdUpG = 2131100660;
    public static int colorIdUpH = 2131100661;
    public static int colorIdUpI = 2131100672;
    public static int colorIdUpJ = 2131100677;
    public static int colorIdUpK = 2131100678;
    public static int colorIdUpL = 2131100682;
    public static int colorIdUpM = 2131100683;
    public static int colorIdUpN = 2131100685;
    public static int colorIdUpO = 2131100698;
    public static int colorIdUpP = 2131100708;
    public static int colorIdUpQ = 2131100710;
    public static int colorIdUpR = 2131100711;
    public static int colorIdUpS = 2131100717;
    public static int colorIdUpT = 2131100719;
    public static int colorIdUpU = 2131100720;
    public static int colorIdUpV = 2131100722;
    public static int colorIdUpW = 2131100723;
    public static int colorIdUpX = 2131100724;
    public static int colorIdUpY = 2131100725;
    public static int colorIdUpZ = 2131100726;
    /**
     * The Lo run uses the same literal scheme as the Up run; nothing ties any literal to a named
     * field below, so changing one does not change the other.
     */
    public static int colorIdLoA = 2131099683;
    public static int colorIdLoB = 2131099684;
    public static int colorIdLoC = 2131099693;
    public static int colorIdLoD = 2131099757;
    public static int colorIdLoE = 2131099758;
    public static int colorIdLoF = 2131099806;
    public static int colorIdLoG = 2131099808;
    public static int colorIdLoH = 2131099815;
    public static int colorIdLoI = 2131099816;
    public static int colorIdLoJ = 2131099818;
    public static int colorIdLoK = 2131099819;
    public static int colorIdLoL = 2131099823;
    public static int colorIdLoM = 2131099826;
    public static int colorIdLoN = 2131099828;
    public static int colorIdLoO = 2131099829;
    public static int colorIdLoP = 2131099867;
    public static int colorIdLoQ = 2131099868;
    public static int colorIdLoR = 2131099869;
    public static int colorIdLoS = 2131099870;
    public static int colorIdLoT = 2131099871;
    public static int colorIdLoU = 2131099873;
    public static int colorIdLoV = 2131099874;
    public static int colorIdLoW = 2131099979;
    public static int colorIdLoX = 2131099993;
    public static int colorIdLoY = 2131099994;
    public static int colorIdLoZ = 2131099995;
    public static int colorIdLoA0 = 2131100727;
    public static int colorIdLoB0 = 2131100730;
    public static int colorIdLoC0 = 2131100746;
    public static int colorIdLoD0 = 2131100747;
    public static int colorIdLoE0 = 2131100761;
    public static int colorIdLoF0 = 2131100789;
    public static int colorIdLoG0 = 2131100790;
    public static int colorIdLoH0 = 2131100792;
    public static int colorIdLoI0 = 2131100794;
    public static int colorIdLoJ0 = 2131100806;
    public static int colorIdLoK0 = 2131100807;
    public static int colorIdLoL0 = 2131100808;
    public static int colorIdLoM0 = 2131100810;

    // Fields read by name: each holds the R value of the resource it names.
    public static int accent = com.dalrarix.R.color.accent;
    /**
     * These fields take their values from R when ColorIds is first initialized, so they follow
     * whatever ids the current build's resource table holds. Renaming or removing a color resource
     * breaks compilation here.
     */
    public static int cardBackground = com.dalrarix.R.color.cardBackground;
    public static int cardContentBg = com.dalrarix.R.color.cardContentBg;
    public static int cardHeaderBackground = com.dalrarix.R.color.cardHeaderBackground;
    public static int codeResultBackground = com.dalrarix.R.color.codeResultBackground;
    public static int collectTint = com.dalrarix.R.color.collectTint;
    public static int colorCoverBorder = com.dalrarix.R.color.colorCoverBorder;
    public static int colorStyleBorder = com.dalrarix.R.color.colorStyleBorder;
    public static int colorStyleName = com.dalrarix.R.color.colorStyleName;
    public static int colorStyleNameBg = com.dalrarix.R.color.colorStyleNameBg;
    public static int colorSubscriptionItemBg = com.dalrarix.R.color.colorSubscriptionItemBg;
    public static int colorTagCount = com.dalrarix.R.color.colorTagCount;
    public static int coverBorder = com.dalrarix.R.color.coverBorder;
    public static int darkTitleText = com.dalrarix.R.color.darkTitleText;
    public static int dashedLineColor = com.dalrarix.R.color.dashedLineColor;
    public static int deleteButtonBackground = com.dalrarix.R.color.deleteButtonBackground;
    public static int deleteConfirm = com.dalrarix.R.color.deleteConfirm;
    public static int dialogBackground = com.dalrarix.R.color.dialogBackground;
    public static int dialogStroke = com.dalrarix.R.color.dialogStroke;
    public static int dialogText = com.dalrarix.R.color.dialogText;
    public static int dialogTextColor = com.dalrarix.R.color.dialogTextColor;
    public static int documentBorder = com.dalrarix.R.color.documentBorder;
    public static int editButtonBackground = com.dalrarix.R.color.editButtonBackground;
    public static int editHoldTint = com.dalrarix.R.color.editHoldTint;
    public static int editNormalTint = com.dalrarix.R.color.editNormalTint;
    public static int highlightText = com.dalrarix.R.color.highlightText;
    public static int iconBorder = com.dalrarix.R.color.iconBorder;
    public static int iconEnabled = com.dalrarix.R.color.iconEnabled;
    public static int importPageBackground = com.dalrarix.R.color.importPageBackground;
    public static int inactive = com.dalrarix.R.color.inactive;
    public static int indicatorActive = com.dalrarix.R.color.indicatorActive;
    public static int indicatorSelected = com.dalrarix.R.color.indicatorSelected;
    public static int inputBackground = com.dalrarix.R.color.inputBackground;
    public static int inputBorder = com.dalrarix.R.color.inputBorder;
    public static int introBackground = com.dalrarix.R.color.introBackground;
    public static int landscapeBackground = com.dalrarix.R.color.landscapeBackground;
    public static int landscapeStroke = com.dalrarix.R.color.landscapeStroke;
    public static int link = com.dalrarix.R.color.link;
    public static int loginLinkColor = com.dalrarix.R.color.loginLinkColor;
    public static int optionCardBackground = com.dalrarix.R.color.optionCardBackground;
    public static int optionCardStroke = com.dalrarix.R.color.optionCardStroke;
    public static int optionSelected = com.dalrarix.R.color.optionSelected;
    public static int optionUnselected = com.dalrarix.R.color.optionUnselected;
    public static int pptInfoBackground = com.dalrarix.R.color.pptInfoBackground;
    public static int primaryText = com.dalrarix.R.color.primaryText;
    public static int progressColor = com.dalrarix.R.color.progressColor;
    public static int questionDot = com.dalrarix.R.color.questionDot;
    public static int questionTypeTag = com.dalrarix.R.color.questionTypeTag;
    public static int rankFirstColor = com.dalrarix.R.color.rankFirstColor;
    public static int rankSecondColor = com.dalrarix.R.color.rankSecondColor;
    public static int rankThirdColor = com.dalrarix.R.color.rankThirdColor;
    public static int readerActive = com.dalrarix.R.color.readerActive;
    public static int refreshHeaderColor = com.dalrarix.R.color.refreshHeaderColor;
    public static int selectedAccent = com.dalrarix.R.color.selectedAccent;
    public static int selectedBackground = com.dalrarix.R.color.selectedBackground;
    public static int selectedItemBackground = com.dalrarix.R.color.selectedItemBackground;
    public static int settingActive = com.dalrarix.R.color.settingActive;
    public static int sheetBackground = com.dalrarix.R.color.sheetBackground;
    public static int sizeOptionBackground = com.dalrarix.R.color.sizeOptionBackground;
    public static int speakIdle = com.dalrarix.R.color.speakIdle;
    public static int speakPlaying = com.dalrarix.R.color.speakPlaying;
    public static int stopButtonStroke = com.dalrarix.R.color.stopButtonStroke;
    public static int stopIcon = com.dalrarix.R.color.stopIcon;
    public static int swatchBorderColor = com.dalrarix.R.color.swatchBorderColor;
    public static int tabTextNormal = com.dalrarix.R.color.tabTextNormal;
    public static int tabTextSelected = com.dalrarix.R.color.tabTextSelected;
    public static int tabUnselectedText = com.dalrarix.R.color.tabUnselectedText;
    /**
     * tab_text_unselected and tabUnselectedText read two separate R entries, so they can differ
     * even though the names are alike.
     */
    public static int tab_text_unselected = com.dalrarix.R.color.tab_text_unselected;
    public static int tagColor = com.dalrarix.R.color.tagColor;
    public static int textNormal = com.dalrarix.R.color.textNormal;
    public static int textPrimary = com.dalrarix.R.color.textPrimary;
    public static int textSecondary = com.dalrarix.R.color.textSecondary;
    public static int thinkActionBg = com.dalrarix.R.color.thinkActionBg;
    public static int thinkActionHighlightBg = com.dalrarix.R.color.thinkActionHighlightBg;
    public static int thumbnailUnselected = com.dalrarix.R.color.thumbnailUnselected;
    public static int titleText = com.dalrarix.R.color.titleText;
    public static int topicUpdateTypeDefault = com.dalrarix.R.color.topicUpdateTypeDefault;
    public static int unselectedColor = com.dalrarix.R.color.unselectedColor;
}
