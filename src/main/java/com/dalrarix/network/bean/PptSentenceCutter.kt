/*
 * Splits text into sentences for speech output, merging short pieces and, in talk mode, tagging
 * each with a speaker. setText resets the per-run fields and calls processText. That first records
 * protected ranges: option lists, abbreviations, decimals, URLs, emails and numbered references.
 * parseSentence then pulls tokens from getNextToken until the text runs out, and each protected
 * range comes back as one token, so its inner dots never end a sentence. Each split point passes
 * its text to addSentence, which buffers short pieces in tempSentence, and finalizeSentence emits
 * what is left.
 */
package com.dalrarix.network.bean

import kotlin.math.max

/**
 * The options object is kept and changed: setText overwrites its talkMode and language on every
 * run.
 */
internal class PptSentenceCutter(private val options: SentenceSplitterOptions = SentenceSplitterOptions()) {
    /**
     * Read cursor into text; getNextToken and the read methods move it past each token they
     * return, and setText resets it to 0.
     */
    private var currentIndex = 0
    private var itemMode = false
    /**
     * Token handled just before the current one in parseSentence, which splits after a closing
     * quote or parenthesis only when this is a SEPARATOR; setText clears it.
     */
    private var lastToken: Token? = null
    /**
     * Token-count limits keyed by options.language and read through getThresholds. The buffer is
     * flushed only when it has more than shortSentence tokens and the incoming piece has more than
     * briefContent.
     */
    private val languageThresholds =
        mapOf(
            "cn" to LanguageThresholds(shortSentence = 10, briefContent = 5),
            "en" to LanguageThresholds(shortSentence = 5, briefContent = 3),
            "chinese" to LanguageThresholds(shortSentence = 10, briefContent = 5),
            "english" to LanguageThresholds(shortSentence = 5, briefContent = 3),
            "mixed" to LanguageThresholds(shortSentence = 8, briefContent = 4),
        )

    /**
     * Lower-case forms that findAbbreviations matches case-insensitively, each with an optional
     * trailing dot.
     */
    private val abbreviations =
        setOf(
            "mr",
            "mrs",
            "ms",
            "dr",
            "prof",
            "sr",
            "jr",
            "vs",
            "etc",
            "inc",
            "ltd",
            "corp",
            "co",
            "dept",
            "govt",
            "assn",
            "bros",
            "ph",
            "md",
            "ba",
            "ma",
            "phd",
            "llb",
            "rev",
            "hon",
            "gen",
            "col",
            "maj",
            "capt",
            "lt",
            "sgt",
            "pvt",
            "ave",
            "st",
            "rd",
            "blvd",
            "apt",
            "bldg",
            "fl",
            "rm",
            "ste",
            "jan",
            "feb",
            "mar",
            "apr",
            "jun",
            "jul",
            "aug",
            "sep",
            "oct",
            "nov",
            "dec",
            "mon",
            "tue",
            "wed",
            "thu",
            "fri",
            "sat",
            "sun",
            "am",
            "pm",
            "ad",
            "bc",
            "ie",
            "eg",
            "cf",
            "al",
            "no",
            "u.s",
            "u.k",
            "u.n",
            "llc",
            "u.s.a",
        )

    private val compiledPatterns = CompiledPatterns()

    private val charSets = CharSets()

    /**
     * Text being split; the cursor and every protected range are offsets into it.
     */
    private var text = ""

    /**
     * Output of the latest run; processText clears it before splitting.
     */
    private var sentences: MutableList<TtsSplitSentence> = mutableListOf()

    /**
     * Pieces held back and merged with the next one until the buffer is long enough to be emitted
     * on its own.
     */
    private var tempSentence = ""

    /**
     * Speaker from the latest "[name]" tag read by processSpeakerTag in talk mode; empty until a
     * tag appears.
     */
    private var currentSpeaker = ""

    /**
     * Half-open [start, end) offsets into text that must stay whole. Each finder drops matches
     * that overlap an existing range, so no two ranges share an index.
     */
    private var protectedRanges: MutableList<ProtectedRange> = mutableListOf()

    /**
     * Preset entry points; each call builds a new cutter, so calls share no state.
     */
    companion object {
        // Chinese preset: option lists and decimals are kept whole, and abbreviation protection is
        // not switched on here.
        fun splitChinese(text: String): List<Sentence> {
            val options =
                SentenceSplitterOptions(
                    preserveOptions = true,
                    preserveNumbers = true,
                    language = "chinese",
                )
            val splitter = PptSentenceCutter(options)
            return splitter.splitSentences(text, false, "chinese")
        }

        fun splitEnglish(text: String): List<Sentence> {
            val options =
                SentenceSplitterOptions(
                    preserveOptions = true,
                    preserveAbbreviations = true,
                    preserveNumbers = true,
                    language = "english",
                )
            val splitter = PptSentenceCutter(options)
            return splitter.splitSentences(text, false, "english")
        }

        fun splitMixed(text: String): List<Sentence> {
            val options =
                SentenceSplitterOptions(
                    preserveOptions = true,
                    preserveAbbreviations = true,
                    preserveNumbers = true,
                    language = "mixed",
                )
            val splitter = PptSentenceCutter(options)
            return splitter.splitSentences(text, false, "mixed")
        }

        // Talk mode lets "[name]" prefixes set the speaker of what follows; language also selects
        // the thresholds, falling back to the mixed ones when unknown.
        fun splitWithSpeakers(
            text: String,
            language: String = "mixed",
        ): List<Sentence> {
            val options =
                SentenceSplitterOptions(
                    talkMode = true,
                    preserveOptions = true,
                    preserveAbbreviations = true,
                    preserveNumbers = true,
                    language = language,
                )
            val splitter = PptSentenceCutter(options)
            return splitter.splitSentences(text, true, language)
        }
    }

    private fun addSentence(sentenceText: String, speaker: String) {
        val thresholds = getThresholds()
        if ((
                this.countTokens(tempSentence) > thresholds.shortSentence &&
                    this.countTokens(sentenceText.trim()) > thresholds.briefContent
            ) ||
            this.currentSpeaker != speaker
        ) {
            if (tempSentence.trim().isNotEmpty()) {
                sentences.add(TtsSplitSentence(speaker = speaker, text = tempSentence.trim()))
            }
            // The flushing piece becomes the new buffer instead of being emitted, so it can still
            // absorb short pieces that follow.
            tempSentence = sentenceText.trim()
        } else {
            tempSentence +=
                if (shouldAppendWithoutLeadingSpace(sentenceText)) {
                    sentenceText.trim()
                } else {
                    " ${sentenceText.trim()}"
                }
        }
    }

    /**
     * Measures length for the thresholds. Whitespace is skipped, each CJK ideograph counts one, a
     * run of letters and apostrophes counts one, a run of digits and dots counts one, and any
     * other character counts one. Example: "Hello 世界 3.5!" gives Hello, 世, 界, 3.5 and ! for a
     * total of 5.
     */
    private fun countTokens(text: String): Int {
        var count = 0
        var i = 0
        if (text.trim().isEmpty()) {
            return 0
        }

        while (i < text.length) {
            val char = text[i]

            // 检查是否是空白字符（跳过）
            if (charSets.whitespace.matches(char.toString())) {
                i++
                continue
            }

            // 检查是否是中文字符
            if (charSets.chineseChar.matches(char.toString())) {
                count++
                i++
                continue
            }

            // 检查是否是英文字母（开始一个新的英文单词）
            if (charSets.englishLetter.matches(char.toString())) {
                // 跳过整个英文单词
                while (i < text.length && charSets.wordChar.matches(text[i].toString())) {
                    i++
                }
                count++
                continue
            }

            // 检查是否是数字（开始一个新的数字）
            if (charSets.digits.matches(char.toString())) {
                // 跳过整个数字（包括可能的小数点）
                while (i < text.length && (charSets.digits.matches(text[i].toString()) || text[i] == '.')) {
                    i++
                }
                count++
                continue
            }

            // 其他字符（标点符号等）作为一个token
            count++
            i++
        }

        return count
    }

    /**
     * Handles the text after the last split point, which has not yet passed through
     * processSpeakerTag. It always emits both that text and the buffer. Using addSentence's flush
     * test, a long enough or differently spoken remainder becomes its own sentence; otherwise it
     * is joined to the buffer. With English limits, buffer "Hi." (2 tokens) and remainder "Bye"
     * give the single sentence "Hi. Bye".
     */
    private fun finalizeSentence(
        sentenceText: String,
        speaker: String,
    ) {
        val originalSentence = processSpeakerTag(sentenceText)
        val thresholds = getThresholds()

        if ((
                this.countTokens(tempSentence) > thresholds.shortSentence &&
                    this.countTokens(originalSentence.trim()) > thresholds.briefContent
            ) ||
            speaker != this.currentSpeaker
        ) {
            // The buffer is labelled with the speaker passed in, while the remainder takes
            // currentSpeaker, which a tag on the remainder may just have set.
            if (tempSentence.trim().isNotEmpty()) {
                sentences.add(TtsSplitSentence(speaker = speaker, text = tempSentence.trim()))
            }
            if (originalSentence.trim().isNotEmpty()) {
                sentences.add(TtsSplitSentence(speaker = this.currentSpeaker, text = originalSentence.trim()))
            }
        } else {
            tempSentence +=
                if (shouldAppendWithoutLeadingSpace(originalSentence)) {
                    originalSentence.trim()
                } else {
                    " ${originalSentence.trim()}"
                }
            if (tempSentence.trim().isNotEmpty()) {
                sentences.add(TtsSplitSentence(speaker = this.currentSpeaker, text = tempSentence.trim()))
            }
        }
    }

    /**
     * Protects each abbreviation as a whole word, with its optional dot, when whitespace or the
     * end of the text follows. This way the dot in "Dr. Smith" sits inside a protected token and
     * is never a separator, while "Dr.Smith" is not matched. A sentence ending in "etc." therefore
     * does not split at that dot.
     */
    private fun findAbbreviations(text: String) {
        for (abbr in abbreviations) {
            // Inner dots of entries such as "u.s.a" are escaped so they match only a literal dot.
            val escapedAbbr = abbr.replace(".", "\\.")
            val pattern = "\\b${escapedAbbr}\\.?(?=\\s|\$)".toRegex(RegexOption.IGNORE_CASE)
            val matches = pattern.findAll(text)

            for (match in matches) {
                val start = match.range.first
                val end = match.range.last + 1
                if (!isRangeOverlapping(start, end)) {
                    val matchText = match.value
                    protectedRanges.add(
                        ProtectedRange(
                            start = start,
                            end = end,
                            type = "abbreviation",
                            originalText = matchText,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Protects references such as "Chapter 4", "v2" or "21st" under the type "numberPattern".
     */
    private fun findNumberPatterns(text: String) {
        for (pattern in compiledPatterns.numberPatterns) {
            findPatternMatches(text, pattern, "numberPattern")
        }
    }

    /**
     * Protects decimals like "3.14" so their dot is not read as a full stop; plain integers are
     * left to readNumber.
     */
    private fun findNumbers(text: String) {
        val matches = compiledPatterns.decimal.findAll(text)
        for (match in matches) {
            val start = match.range.first
            val end = match.range.last + 1
            if (!isRangeOverlapping(start, end)) {
                val matchText = match.value
                protectedRanges.add(
                    ProtectedRange(
                        start = start,
                        end = end,
                        type = "number",
                        originalText = matchText,
                    ),
                )
            }
        }
    }

    /**
     * Protects lettered or numbered option lists word by word. A match starts a list only if the
     * up to 50 characters before it contain a cue (a trailing colon, "options", "choose",
     * "select") or end with a dot and optional whitespace. A match at offset 0 has an empty window
     * and is skipped. In "Choose: A. red B. blue" the match at 8 qualifies, the sequence ends at
     * 22, and "A.", "red", "B." and "blue" each become a range.
     */
    private fun findOptionLists(text: String) {
        val matches = compiledPatterns.optionList.findAll(text)

        for (match in matches) {
            val startPos = match.range.first

            val beforePart = text.substring(max(0, startPos - 50), startPos)

            // The second test must match the whole window, and "." stops at line breaks, so a
            // window containing a newline can pass only through the cue test.
            val isListStart =
                compiledPatterns.listIndicator.containsMatchIn(beforePart) ||
                    beforePart.matches(".*\\.\\s*\$".toRegex())

            if (isListStart) {
                var pos = startPos
                val endPos = findOptionSequenceEnd(text, startPos)

                val optionText = text.substring(startPos, endPos)
                val lines = optionText.split("\\n")

                for (line in lines) {
                    val lineWords = line.split(" ")
                    for (word in lineWords) {
                        val wordEnd = pos + word.length
                        if (!isRangeOverlapping(pos, wordEnd)) {
                            protectedRanges.add(
                                ProtectedRange(
                                    start = pos,
                                    end = wordEnd,
                                    type = "optionListItem",
                                    originalText = text.substring(pos, wordEnd),
                                ),
                            )
                        }
                        // Offsets advance by the word length plus one for the single space split
                        // on, which keeps each range aligned with text while words are separated
                        // by exactly one space.
                        pos += word.length + 1
                    }
                }
            }
        }
    }

    /**
     * Walks from one option marker through each following marker, skipping whitespace and . ! ?
     * between them, and returns the offset just after the last option's text. Each option's text
     * stops lazily before the next marker, a newline, a sentence mark followed by a space, or the
     * end. Marks skipped after the last option stay outside the result. For "A. red B. blue" from
     * 0, it takes "A. red", skips a space, takes "B. blue" and returns 14.
     */
    private fun findOptionSequenceEnd(
        text: String,
        start: Int,
    ): Int {
        var current = start

        val singleOptionPattern = "^([A-J]|\\d+)\\.\\s.*?(?=\\s+([A-J]|\\d+)\\.\\s+|\\n|[.!?]\\s|\$)".toRegex()
        // This form needs whitespace after the dot; if the start fails it, current stays at start,
        // the loop fails the same match, and start is returned.
        val firstMatch = singleOptionPattern.find(text.substring(current))
        if (firstMatch != null) {
            current += firstMatch.value.length
        }

        while (current < text.length) {
            var whitespaceEnd = current
            while (whitespaceEnd < text.length &&
                (charSets.whitespace.matches(text[whitespaceEnd].toString()) || text[whitespaceEnd].toString().matches("[.!?]".toRegex()))
            ) {
                whitespaceEnd++
            }

            val remainingText = text.substring(whitespaceEnd)

            val nextOptionMatch = "^([A-J]|\\d+)\\.\\s.*?(?=\\s+([A-J]|\\d+)\\.\\s+|\\n|[.!?]\\s|\$)".toRegex().find(remainingText)

            if (nextOptionMatch != null) {
                current = whitespaceEnd + nextOptionMatch.value.length
            } else {
                break
            }
        }

        return current
    }

    /**
     * Adds each match of the pattern as a range of the given type, skipping any that overlap an
     * existing range; range.last is inclusive, so end is last + 1 to make the range half-open.
     */
    private fun findPatternMatches(
        text: String,
        pattern: Regex,
        patternType: String,
    ) {
        val matches = pattern.findAll(text)
        for (match in matches) {
            val start = match.range.first
            val end = match.range.last + 1
            if (!isRangeOverlapping(start, end)) {
                val matchText = match.value
                protectedRanges.add(
                    ProtectedRange(
                        start = start,
                        end = end,
                        type = patternType,
                        originalText = matchText,
                    ),
                )
            }
        }
    }

    /**
     * A URL runs to the next whitespace, so a full stop right after a link ends up inside the
     * protected token.
     */
    private fun findUrlsAndEmails(text: String) {
        findPatternMatches(text, compiledPatterns.url, "url")
        findPatternMatches(text, compiledPatterns.email, "email")
    }

    /**
     * Reads one token at currentIndex, moves the cursor past it, and returns null at the end of
     * the text. Protected ranges are checked first so their contents never split; then come
     * digits, letters, CJK ideographs, sentence marks and other punctuation. Spaces land in the
     * punctuation branch, so they stay in the rebuilt sentence text.
     */
    private fun getNextToken(): Token? {
        if (currentIndex >= text.length) {
            return null
        }

        val char = text[currentIndex]

        if (isProtected(currentIndex)) {
            return readProtectedToken()
        } else if (charSets.digits.matches(char.toString())) {
            itemMode = false
            return readNumber()
        } else if (charSets.englishLetter.matches(char.toString())) {
            itemMode = false
            return readWord()
        } else if (charSets.chineseChar.matches(char.toString())) {
            itemMode = false
            return readChineseWord()
        } else if (charSets.splitChars.contains(char)) {
            // A "." followed by a character that is neither whitespace nor a straight quote, as in
            // "a.b", stays ordinary punctuation; every other mark in splitChars, including the
            // newline, ends a sentence.
            if (shouldTreatAsNormalPunctuation(char)) {
                currentIndex++
                return Token(type = TokenType.PUNCTUATION, value = char.toString())
            } else {
                itemMode = false
                currentIndex++
                return Token(type = TokenType.SEPARATOR, value = char.toString())
            }
        } else if (charSets.nonWord.matches(char.toString())) {
            currentIndex++
            return Token(type = TokenType.PUNCTUATION, value = char.toString())
        } else {
            currentIndex++
            return Token(type = TokenType.WORD, value = char.toString())
        }
    }

    /**
     * Names missing from the map, such as "japanese", get the "mixed" limits; the !! holds while
     * that key stays in the map.
     */
    private fun getThresholds(): LanguageThresholds = languageThresholds[options.language] ?: languageThresholds["mixed"]!!

    private fun isNextOptionStart(): Boolean {
        if (currentIndex >= text.length) {
            return false
        }

        var checkIndex = currentIndex
        while (checkIndex < text.length && charSets.whitespace.matches(text[checkIndex].toString())) {
            checkIndex++
        }

        if (checkIndex < text.length) {
            val nextChar = text[checkIndex]
            if (nextChar.toString().matches("[A-J]".toRegex()) &&
                checkIndex + 1 < text.length &&
                text[checkIndex + 1] == '.'
            ) {
                return true
            }
            if (charSets.digits.matches(nextChar.toString())) {
                while (checkIndex < text.length && charSets.digits.matches(text[checkIndex].toString())) {
                    checkIndex++
                }
                if (checkIndex < text.length && text[checkIndex] == '.') {
                    return true
                }
            }
        }

        return false
    }

    private fun isOptionStart(char: Char): Boolean {
        if (char.toString().matches("[A-J]".toRegex())) {
            val nextChar = if (currentIndex + 1 < text.length) text[currentIndex + 1] else null
            return nextChar == '.' && currentIndex + 2 < text.length &&
                !charSets.whitespace.matches(text[currentIndex + 2].toString()) &&
                (lastToken == null || lastToken!!.type != TokenType.WORD) &&
                (itemMode || char == 'A')
        } else if (charSets.digits.matches(char.toString())) {
            var checkIndex = currentIndex
            var number = ""

            while (checkIndex < text.length && charSets.digits.matches(text[checkIndex].toString())) {
                number += text[checkIndex]
                checkIndex++
            }

            val nextChar = if (checkIndex < text.length) text[checkIndex] else null

            val followedByNonWhitespace =
                checkIndex + 1 < text.length &&
                    !charSets.whitespace.matches(text[checkIndex + 1].toString())
            val isAtLineStart = currentIndex == 0 || text[currentIndex - 1] == '\n' || charSets.whitespace.matches(text[currentIndex - 1].toString())

            return nextChar == '.' && followedByNonWhitespace && isAtLineStart &&
                (lastToken == null || lastToken!!.type != TokenType.WORD || itemMode || number == "1")
        }

        return false
    }

    /**
     * Linear scan; true when index lies inside any half-open range.
     */
    private fun isProtected(index: Int): Boolean {
        for (range in protectedRanges) {
            if (index >= range.start && index < range.end) {
                return true
            }
        }
        return false
    }

    /**
     * Reports overlap when the new start falls inside a range, the new end falls inside it, or the
     * new span encloses it. Against an existing [5, 10): [8, 12) and [2, 6) overlap, [3, 12)
     * encloses it, and [10, 14) only touches it and is accepted.
     */
    private fun isRangeOverlapping(
        start: Int,
        end: Int,
    ): Boolean {
        for (range in protectedRanges) {
            if ((start >= range.start && start < range.end) ||
                (end > range.start && end <= range.end) ||
                (start <= range.start && end >= range.end)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the text token by token and cuts it at separators outside quotes and parentheses.
     * Any quote opens verbatim mode, but only a plain " or ” closes it. When a closing quote, or
     * the outermost closing parenthesis, comes right after a separator, that closer becomes the
     * split point. In 他说：“你好。”再见 the 。 is held and the cut falls after ”.
     */
    private fun parseSentence() {
        var sentenceText = ""
        var isVerbatim = false
        var parenLevel = 0

        while (true) {
            val token = getNextToken() ?: break
            // Captured before processSpeakerTag runs, so a new tag in this piece shows up in
            // addSentence as a speaker change.
            val speaker = currentSpeaker

            var isSplitPoint = false

            if (charSets.quoteChars.contains(token.value.first())) {
                if (!isVerbatim) {
                    isVerbatim = true
                } else if (token.value == "\"" || token.value == "”") {
                    isVerbatim = false
                    if (lastToken != null && lastToken?.type == TokenType.SEPARATOR) {
                        isSplitPoint = true
                    }
                }
            } else if (charSets.openParenChars.contains(token.value.first())) {
                parenLevel++
            } else if (charSets.closeParenChars.contains(token.value.first())) {
                parenLevel--
                parenLevel = max(0, parenLevel)
                if (parenLevel == 0) {
                    if (lastToken != null && lastToken?.type == TokenType.SEPARATOR) {
                        isSplitPoint = true
                    }
                }
            }

            sentenceText += token.value

            if ((token.type == TokenType.SEPARATOR || isSplitPoint) && !isVerbatim && parenLevel == 0) {
                sentenceText = processSpeakerTag(sentenceText)

                // In Chinese style a "." does not end the sentence and the text keeps growing;
                // only a speaker change flushes the buffer, by passing an empty piece.
                if (token.value == ".") {
                    if (!shouldUseChinesesStyle(sentenceText)) {
                        addSentence(sentenceText, speaker)
                        sentenceText = ""
                    } else if (speaker != currentSpeaker) {
                        addSentence("", speaker)
                    }
                } else {
                    addSentence(sentenceText, speaker)
                    sentenceText = ""
                }
            }

            lastToken = token
        }

        // Everything after the last split point goes to finalizeSentence, including text still
        // inside an unclosed quote or parenthesis.
        finalizeSentence(sentenceText, currentSpeaker)
    }

    /**
     * Order sets priority, since each finder drops matches overlapping earlier ranges. Option
     * lists, abbreviations and decimals come first (each when enabled), then URLs and emails, then
     * numbered references. So with preserveNumbers on, in "Section 3.2" only "3.2" is protected.
     */
    private fun preprocessText(text: String) {
        protectedRanges.clear()

        if (options.preserveOptions) {
            findOptionLists(text)
        }

        if (options.preserveAbbreviations) {
            findAbbreviations(text)
        }

        if (options.preserveNumbers) {
            findNumbers(text)
        }

        findUrlsAndEmails(text)

        findNumberPatterns(text)

        // Sorting puts ranges in text order for analyze's protectedElements; the lookups scan
        // every range, and since ranges never overlap they do not depend on this order.
        if (protectedRanges.size > 1) {
            protectedRanges.sortBy { it.start }
        }
    }

    /**
     * In talk mode, a piece starting with "[name]" after trimming sets currentSpeaker to that name
     * and loses the tag; outside talk mode the text comes back unchanged. For " [Bob] Hi." the
     * speaker becomes Bob and " Hi." remains. replace removes every copy of the tag in the piece,
     * not only the leading one.
     */
    private fun processSpeakerTag(sentenceText: String): String {
        var processedText = sentenceText

        if (!options.talkMode) {
            return processedText
        }

        val speakerMatch = "^\\[(.*?)\\]".toRegex().find(sentenceText.trim())
        if (speakerMatch != null) {
            currentSpeaker = speakerMatch.groupValues[1]
            processedText = processedText.replace("[" + speakerMatch.groupValues[1] + "]", "")
        }

        return processedText
    }

    /**
     * Sentences and protected ranges are rebuilt from scratch, and the ranges must exist before
     * parseSentence starts reading tokens.
     */
    private fun processText() {
        sentences.clear()
        preprocessText(text)
        parseSentence()
    }

    /**
     * Groups consecutive CJK ideographs into one CHINESE_WORD token, while countTokens still
     * counts each ideograph separately.
     */
    private fun readChineseWord(): Token {
        var word = ""
        while (currentIndex < text.length && charSets.chineseChar.matches(text[currentIndex].toString())) {
            word += text[currentIndex]
            currentIndex++
        }
        return Token(type = TokenType.CHINESE_WORD, value = word)
    }

    /**
     * Reads digits and at most one dot, taking the dot only when a digit follows it. So "3.14.15"
     * yields "3.14" and leaves the rest to later tokens, and "5." stops before the dot so that dot
     * can end a sentence.
     */
    private fun readNumber(): Token {
        var hasDecimal = false
        var number = ""

        while (currentIndex < text.length) {
            val char = text[currentIndex]
            if (charSets.digits.matches(char.toString())) {
                number += char
                currentIndex++
            } else if (char == '.' && !hasDecimal) {
                if (currentIndex + 1 < text.length && charSets.digits.matches(text[currentIndex + 1].toString())) {
                    number += char
                    currentIndex++
                    hasDecimal = true
                } else {
                    break
                }
            } else {
                break
            }
        }

        return Token(type = TokenType.NUMBER, value = number)
    }

    /**
     * Emits the whole range text from its start and jumps the cursor to its end, so nothing inside
     * is ever tested as a separator.
     */
    private fun readProtectedToken(): Token {
        val range =
            this.protectedRanges.firstOrNull {
                currentIndex >= it.start && currentIndex < it.end
            }

        if (range != null) {
            val value = this.text.substring(range.start, range.end)
            currentIndex = range.end
            return Token(type = TokenType.PROTECTED, value = value, protectedType = range.type)
        } else {
            // 防御性处理
            val char = text[currentIndex]
            currentIndex++
            return Token(type = TokenType.WORD, value = char.toString())
        }
    }

    /**
     * Reads letters and apostrophes; a digit stops the word, so "abc123" gives "abc" followed by a
     * number.
     */
    private fun readWord(): Token {
        var word = ""
        while (currentIndex < text.length && charSets.wordChar.matches(text[currentIndex].toString())) {
            word += text[currentIndex]
            currentIndex++
        }
        return Token(type = TokenType.WORD, value = word)
    }

    /**
     * Chooses the joiner when merging into tempSentence. Empty text, any Chinese-style sentence,
     * and text made only of non-word, non-space characters such as "!?" attach directly; anything
     * else gets a leading space. Because \w is ASCII-only by default, a fragment made only of CJK
     * ideographs also passes the last test.
     */
    private fun shouldAppendWithoutLeadingSpace(sentenceText: String): Boolean {
        val trimmed = sentenceText.trim()
        if (trimmed.isEmpty()) {
            return true
        }
        if (shouldUseChinesesStyle(sentenceText)) {
            return true
        }

        for (char in trimmed) {
            if (!charSets.nonWord.matches(char.toString()) || charSets.whitespace.matches(char.toString())) {
                return false
            }
        }

        return true
    }

    /**
     * Only "." can be demoted, and only when a following character exists that is neither
     * whitespace nor a straight double quote; a dot at the very end of the text stays a separator.
     */
    private fun shouldTreatAsNormalPunctuation(char: Char): Boolean {
        if (char == '.') {
            if (currentIndex + 1 < text.length &&
                !charSets.whitespace.matches(text[currentIndex + 1].toString()) &&
                text[currentIndex + 1] != '"'
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Chinese style means merged pieces get no space and "." does not end a sentence. It applies
     * to "cn", "chinese" and "japanese", and to "mixed" only when the given text has a CJK
     * ideograph.
     */
    private fun shouldUseChinesesStyle(sentenceText: String): Boolean =
        options.language == "cn" ||
            options.language == "chinese" ||
            options.language == "japanese" ||
            (options.language == "mixed" && charSets.chineseChar.containsMatchIn(sentenceText))

    /**
     * Runs a full split, then sorts sentences by their characters. Any ? or ？ makes a question,
     * otherwise any ! or ！ an exclamation, otherwise a statement, so "Really?!" counts once, as a
     * question. It also collects option-like fragments from each sentence and lists the protected
     * ranges found for this text.
     */
    fun analyze(
        text: String,
        talkMode: Boolean,
        language: String,
    ): AnalysisResult {
        setText(text, talkMode, language)

        val allSentences = this.sentences.map { it.asSentence() }

        var questionCount = 0
        var exclamationCount = 0
        var declarativeCount = 0

        for (sentence in allSentences) {
            val text = sentence.text.trim()

            if (text.contains('?') || text.contains('？')) {
                questionCount++
            } else if (text.contains('!') || text.contains('！')) {
                exclamationCount++
            } else {
                declarativeCount++
            }
        }

        val allOptions = mutableListOf<String>()
        for (sentence in allSentences) {
            // Any letter A to J or number directly followed by a dot starts a match, with no
            // list-cue check and no space needed after the dot, so fragments are reported in
            // sentences that preprocessing did not protect.
            val optionPattern = "([A-J]|\\d+)\\..*?(?=\\s+([A-J]|\\d+)\\.\\s*|\\n|[.!?]\\s|\$)".toRegex()
            val matches = optionPattern.findAll(sentence.text)
            allOptions.addAll(matches.map { it.value.trim() }.toList())
        }

        val protectedCategories =
            this.protectedRanges.map {
                mapOf(
                    "type" to it.type,
                    "text" to it.originalText,
                )
            }

        return AnalysisResult(
            sentences = allSentences,
            totalSentences = allSentences.size,
            questionSentences = questionCount,
            exclamationSentences = exclamationCount,
            statementSentences = declarativeCount,
            optionsDetected = allOptions,
            protectedElements = protectedCategories,
        )
    }

    /**
     * Returns a copy of the last run's sentences with their speakers, so later runs leave the
     * returned list unchanged.
     */
    fun getSplitSentences(): List<TtsSplitSentence> = sentences.toList()

    /**
     * Resets the cursor, buffer, speaker and last token, overwrites talkMode and language on
     * options, and then splits the new text at once; processText reads these fields, so the resets
     * must come first.
     */
    fun setText(
        newText: String,
        talkMode: Boolean,
        language: String,
    ) {
        text = newText
        tempSentence = ""
        currentIndex = 0
        currentSpeaker = ""
        itemMode = false
        lastToken = null

        this.options.talkMode = talkMode
        this.options.language = language

        processText()
    }

    /**
     * Runs the same split as setText and converts each result through asSentence.
     */
    fun splitSentences(
        text: String,
        talkMode: Boolean,
        language: String,
    ): List<Sentence> {
        setText(text, talkMode, language)
        return sentences.map { it.asSentence() }
    }
}
