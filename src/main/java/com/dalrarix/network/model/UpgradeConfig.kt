/*
 * Holds the app's built-in fallback data and the app-config model. The top-level lists give fixed
 * choices: chat model tiers, reasoning modes, reply tones, prompt templates with fill-in
 * variables, literature search scopes and export options. UpgradeConfig carries the server-sent
 * release fields and keeps the raw extra JSON beside its parsed form. It decides whether an update
 * exists by comparing the offered build number with the installed version code.
 */
package com.dalrarix.network.model

/**
 * The first entry passes no value, so it takes whatever default Model declares; only the middle
 * entry is marked recommended.
 */
val DEFAULT_MODELS = listOf(
    Model("极速", "快如闪电，直给答案"),
    Model("极速·思考", "快速思考，智力在线", value = "fast_thinking", isRecommended = true),
    Model("长思考·R1", "DeepSeek-R1-0528模型", value = "ds-r1"),
)

/**
 * Exactly one of the two modes is recommended. The value fast also labels the 极速 entry in
 * DEFAULT_NEW_MODELS, so a value identifies an entry only within its own list.
 */
val DEFAULT_DEEP_MODELS = listOf(
    Model("快思考","快速思考，强信息整合能力", value = "fast", isRecommended = true),
    Model("长思考", "适用于数学和逻辑推理问题", value = "slow"),
)

/**
 * Each style uses its own label as its value, and only 正常 starts selected, so exactly one style is
 * preselected.
 */
val DEFAULT_LANGUE_STYLES_MODELS = listOf(
    Model("正常", "乐观灵活型", value = "正常", isSelected = true),
    Model("书面", "结构严谨型", value = "书面", isSelected = false),
    Model("口语", "日常聊天型", value = "口语", isSelected = false),
    Model("犀利", "犀利毒舌型", value = "犀利", isSelected = false),
    Model("温暖", "善解人意型", value = "温暖", isSelected = false)
)

/**
 * Every flag is spelled out here. Only 极速 has needUpgrade false, and only 快思考 has isSelected true.
 * Its fast_thinking value equals that of the recommended DEFAULT_MODELS entry, although the labels
 * differ.
 */
val DEFAULT_NEW_MODELS = listOf(
    Model("极速", "快如闪电，直给答案", value = "fast", needUpgrade = false, isLoading = false, isError = false, isSelected = false),
    Model("快思考", "快速思考，强信息整合能力", value = "fast_thinking", needUpgrade = true, isLoading = false, isError = false, isSelected = true),
    Model("长思考", "DeepSeek-V3.1 模型", value = "ds-v3.1", needUpgrade = true, isLoading = false, isError = false, isSelected = false),
    Model("长思考·R1", "DeepSeek-R1-0528模型", value = "ds-r1", needUpgrade = true, isLoading = false, isError = false, isSelected = false),
)

/**
 * Starts empty and is a var, so the whole list can be swapped at runtime; the list itself is
 * read-only.
 */
var DEFAULT_CUSTOM_SKILLS = listOf<CustomDataItem>()

/**
 * Each template marks its fill-in slots as 【key】, and every key in an item's variables appears in
 * that item's template this way. For example, 翻译 has template 翻译：【sentence】 and one variable
 * sentence, so the two must stay in step when an item is edited. The variables lists are mutable,
 * so these shared defaults can be changed in place by any holder. Only 图像修改 sets imageProps and
 * extra; the rest pass null imageProps and leave extra at its default.
 */
var DEFAULT_CAN_DO =
    listOf(
        CustomDataItem(
            id = "8659110988388966400",
            icon = "https://cdn.assets.example/icons/temp-music.png",
            name = "歌曲生成",
            type = "text",
            template = "帮我生成一首歌，主题是【theme】，必须要有的元素是【element】",
            variables = mutableListOf(
                Variable(
                    key = "theme",
                    label = "主题",
                    placeholder = "冬日里的分手信 ",
                    type = "text",
                    required = true
                ),
                Variable(
                    key = "element",
                    label = "元素",
                    placeholder = "雪花、冬季、过期的信件 ",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659111227422351360",
            icon = "https://cdn.assets.example/icons/temp-translate.png",
            name = "翻译",
            type = "translate",
            template = "翻译：【sentence】",
            variables = mutableListOf(
                Variable(
                    key = "sentence",
                    label = "句子",
                    placeholder = "おはようございます。 ",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659111249018822656",
            icon = "https://cdn.assets.example/icons/temp-image-edit.png",
            name = "图像修改",
            type = "image",
            template = "去掉【who】，【then】",
            variables = mutableListOf(
                Variable(
                    key = "who",
                    label = "男生",
                    placeholder = "男生 ",
                    type = "text",
                    required = true
                ),
                Variable(
                    key = "then",
                    label = "然后",
                    placeholder = "只留女生手里拿着一大束鲜花，对着镜头微笑",
                    type = "text",
                    required = true
                )
            ),
            imageProps = ImageProps(
                label = "原图",
                description = "描述你想创作的内容",
                exampleImages = listOf<String>("https://cdn.assets.example/images/example/1.png")
            ),
            extra = SearchTemplateExtra(true)
        ),
        CustomDataItem(
            id = "8659853845059624960",
            icon = "https://cdn.assets.example/icons/temp-math.png",
            name = "解方程",
            type = "text",
            template = "解方程【function】，画出函数图。",
            variables = mutableListOf(
                Variable(
                    key = "function",
                    label = "函数",
                    placeholder = "f(x)=x^3-6x+sin(x) ",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659854463392309248",
            icon = "https://cdn.assets.example/icons/temp-paper.png",
            name = "写论文",
            type = "text",
            template = "写一份关于 【name】结构严谨的论文，字数【length】字。",
            variables = mutableListOf(
                Variable(
                    key = "name",
                    label = "name",
                    placeholder = "食品安全",
                    type = "text",
                    required = true
                ),
                Variable(
                    key = "length",
                    label = "length",
                    placeholder = "2000",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659857678619926528",
            icon = "https://cdn.assets.example/icons/temp-game.png",
            name = "游戏",
            type = "text",
            template = "给我写一个美观的【name】游戏。",
            variables = mutableListOf(
                Variable(
                    key = "name",
                    label = "name",
                    placeholder = "flappy bird",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659857958904291328",
            icon = "https://cdn.assets.example/icons/temp-programming.png",
            name = "编程",
            type = "text",
            template = "创建一个【name】，用html的方式展示。",
            variables = mutableListOf(
                Variable(
                    key = "name",
                    label = "name",
                    placeholder = "精美的苹果计时器",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659858086637625344",
            icon = "https://cdn.assets.example/icons/temp-map.png",
            name = "地图",
            type = "text",
            template = "帮我把【name】在地图上标出来。 ",
            variables = mutableListOf(
                Variable(
                    key = "name",
                    label = "name",
                    placeholder = "李白当年\"烟花三月下扬州\"一路游山玩水的路线",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659858565983657984",
            icon = "https://cdn.assets.example/icons/temp-webpage.png",
            name = "总结网页",
            type = "text",
            template = "帮我总结一下【url】写了什么。",
            variables = mutableListOf(
                Variable(
                    key = "url",
                    label = "url",
                    placeholder = "输入网页链接",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659859019580858368",
            icon = "https://cdn.assets.example/icons/temp-email.png",
            name = "发邮件",
            type = "text",
            template = "帮我整理一下【what】，写完以后发送邮件给【who】。",
            variables = mutableListOf(
                Variable(
                    key = "what",
                    label = "what",
                    placeholder = "今日的新闻",
                    type = "text",
                    required = true
                ),
                Variable(
                    key = "who",
                    label = "who",
                    placeholder = "请填写收件人",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659860278063423488",
            icon = "https://cdn.assets.example/icons/temp-plug.png",
            name = "心理",
            type = "text",
            template = "你是一名心理测评设计师，请先出【count】道简短的人格测试题，提供4个选项。等我选择后，再告诉我对应的人格解析。请控制语言轻松、有趣。",
            variables = mutableListOf(
                Variable(
                    key = "count",
                    label = "count",
                    placeholder = "3",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),
        CustomDataItem(
            id = "8659861044597645312",
            icon = "https://cdn.assets.example/icons/temp-analysis.png",
            name = "分析师",
            type = "text",
            template = "你是一名表格分析大师，请帮我制作【item1】和【item2】的对比分析表格。\n要求：\n1. 表格清晰对比两者的主要特点、优势、劣势。\n2. 可以补充维度（如价格、性能、用户体验、风险点等），让对比更全面。\n3. 表格下方用简短文字总结两者的适用场景和推荐结论",
            variables = mutableListOf(
                Variable(
                    key = "item1",
                    label = "item1",
                    placeholder = "特斯拉Model 3",
                    type = "text",
                    required = true
                ), Variable(
                    key = "item2",
                    label = "item2",
                    placeholder = "小米su7",
                    type = "text",
                    required = true
                )
            ),
            imageProps = null
        ),

    )

/**
 * Each entry is built with the no-argument constructor and then filled in by apply, so fields not
 * set keep ScholarFilterConfig's own defaults. Only the all entry sets isDefaultSelect, which
 * makes it the preselected scope.
 */
val DEFAULT_SCHOLAR_FILTER = listOf(
    ScholarFilterConfig().apply {
        configLabel = "所有文献"
        configValue = "all"
        isDefaultSelect = true
    },
    ScholarFilterConfig().apply {
        configLabel = "中文库"
        configValue = "zh"
    },
    ScholarFilterConfig().apply {
        configLabel = "英文库"
        configValue = "en"
        // This is JSON text rather than prose: a two-key object with pro false and underline true,
        // escaped inside the Kotlin string.
        description = "{\"pro\": false, \"underline\": true}"
    },
    ScholarFilterConfig().apply {
        configLabel = "PubMed"
        configValue = "pubmed"
    },
)

/**
 * Only presentationPDF passes true as the second argument; the other three pass false.
 */
val DEFAULT_EXPORT_OPTIONS = listOf(
    ExportOption("learnPPT", false),
    ExportOption("learnVideo", false),
    ExportOption("presentationPPT", false),
    ExportOption("presentationPDF", true)
)

/**
 * The app config (`/api/app-config`): the Android release on offer and the JSON `extra` settings,
 * parsed into [extraParam] by AppViewModel.
 */
class UpgradeConfig {
    // Defaults to null. hasNewVersion compares androidBuildNumber, never this string.
    var androidVersion: String? = null
    // Compared against the installed version code in hasNewVersion. Left at its default 0, it
    // cannot exceed any non-negative installed code.
    var androidBuildNumber: Int = 0
    var androidUpdateDes: String? = null
    // This is non-null with an empty-string default, unlike the other text fields.
    var androidUpdateUrl: String = ""
    var androidFileMd5: String? = null
    // Raw flag, read by both isForceUpgrade forms below.
    var forceUpgrade: Boolean = false
    // Raw flag, read by both isExamining forms below.
    var examining: Boolean = false
    // Raw JSON text. extraParam holds its parsed form, so the two must be kept together if extra
    // is replaced.
    var extra: String? = null

    // Kotlin's @Transient marks the backing field transient on the JVM, so serializers that honour
    // that flag neither write it nor fill it from a response. It stays null until code sets it.
    @Transient
    var extraParam: Extra? = null

    // Renaming the getter avoids a JVM signature clash: a Boolean property named isForceUpgrade
    // would otherwise compile to a getter isForceUpgrade(), the same as the function below. Kotlin
    // callers can use either form, while Java sees isForceUpgradeProperty() and isForceUpgrade().
    @get:JvmName("isForceUpgradeProperty")
    val isForceUpgrade: Boolean get() = forceUpgrade
    fun isForceUpgrade(): Boolean = forceUpgrade

    /** The store review is running: features the review must not see stay hidden. */
    @get:JvmName("isExaminingProperty")
    val isExamining: Boolean get() = examining
    // Same pattern as isForceUpgrade: the property getter becomes isExaminingProperty() on the
    // JVM, leaving this name to the plain function. Both read examining.
    fun isExamining(): Boolean = examining

    /** The build on offer is newer than the one running. */
    val hasNewVersion: Boolean
        get() = androidBuildNumber > runCatching {
            // If any step of reading the installed version throws, runCatching turns the failure
            // into Long.MAX_VALUE, which no Int build number exceeds, so errors report no new
            // version. For example, an offered 120 against an installed 118 gives true, while
            // equal values give false.
            val context = com.dalrarix.framework.utils.ViewModelLocator.appContext
            // PackageInfoCompat returns the version code as a Long across API levels, and Kotlin
            // compares the Int build number against it as a Long.
            androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
                context.packageManager.getPackageInfo(context.packageName, 0)
            )
        }.getOrDefault(Long.MAX_VALUE)
}
