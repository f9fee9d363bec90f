package com.dalrarix.network.callback

/** On an ApiService method: the answer is handed back as its raw text (CustomConverterFactory). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class StringResponse
