package com.dalrarix.network.interceptor

/**
 * Which requests UrlRewriteInterceptor sends to the files host: a rule matches a URL containing
 * its host (or altHost) with the same method. No rule is set up by default.
 */
object FileHostConfig {
    data class RewriteRule(val host: String?, val altHost: String?, val method: String)

    val rewriteRules: MutableList<RewriteRule> = mutableListOf()
}
