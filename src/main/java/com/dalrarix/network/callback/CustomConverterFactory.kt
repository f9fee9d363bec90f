/*
 * Builds a Retrofit converter factory around a Gson instance that has custom deserializers for
 * three types. Request bodies always go to the Gson factory. A response goes to a line-reading
 * String converter when its method carries a StringResponse annotation, and otherwise to Gson, so
 * an annotated method yields a String whatever type it declares.
 */
package com.dalrarix.network.callback

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.CommonDataDeserializer
import com.dalrarix.network.params.GenerateTable
import com.dalrarix.network.params.GenerateTableDeserializer
import com.dalrarix.network.params.RealtimeData
import com.dalrarix.network.params.RealtimeDataDeserializer
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

//声明自定义的转化器
class CustomConverterFactory : Converter.Factory() {
    //真正的转化器，使用Gson解析
    @JvmField
    val converter: GsonConverterFactory

    init {
        // Each adapter is keyed on its exact type, so RealtimeDataDeserializer only handles
        // RealtimeData<CommonData> and no other type argument.
        val gson = GsonBuilder()
            .registerTypeAdapter(object : TypeToken<CommonData>() {}.type, CommonDataDeserializer())
            .registerTypeAdapter(object : TypeToken<GenerateTable>() {}.type, GenerateTableDeserializer())
            .registerTypeAdapter(object : TypeToken<RealtimeData<CommonData>>() {}.type, RealtimeDataDeserializer())
            .create()
        converter = GsonConverterFactory.create(gson)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return converter.requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations, retrofit
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // The first StringResponse found wins, wherever it sits among the other annotations.
        for (annotation in annotations) {
            if (annotation is StringResponse) {
                return StringResponseConverter()
            }
        }
        return converter.responseBodyConverter(type, annotations, retrofit)
    }

    // 将响应体按行读取为字符串
    class StringResponseConverter : Converter<ResponseBody, String> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): String {
            val inputStream = value.byteStream()
            // InputStreamReader is built without a charset, so the bytes decode with the platform
            // default.
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            try {
                // readLine drops each line terminator, so appending '\n' turns a body "a\r\nb"
                // into "a\nb\n" and always adds a final newline; an empty body gives an empty
                // string.
                var line: String? = reader.readLine()
                while (line != null) {
                    stringBuilder.append(line).append('\n')
                    line = reader.readLine()
                }
            } finally {
                // Closing the reader in finally also closes the response stream, even when reading
                // throws.
                reader.close()
            }
            return stringBuilder.toString()
        }
    }
}
