// Stand-in for ARouter (com.alibaba:arouter-api). The real library finds its route tables in the app's
// dex files or through its Gradle plugin, neither of which exists on this JVM host. This one reads the
// @Route classes of the app's package from the class path once, at init, and navigates to them:
// activities are started, fragments and providers are created and handed back.
package com.alibaba.android.arouter.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import java.io.File
import java.net.JarURLConnection

class ARouter private constructor() {

    class Postcard internal constructor(val path: String) {
        private val extras = android.os.Bundle()

        fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

        fun navigation(): Any? = navigation(null)

        fun navigation(context: Context?): Any? {
            val target = routes[path]
            if (target == null) {
                Log.w(TAG, "There's no route matched: $path")
                return null
            }
            val ctx = context ?: app ?: return null
            return when {
                Activity::class.java.isAssignableFrom(target) -> {
                    val intent = Intent(ctx, target).putExtras(extras)
                    if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(intent)
                    null
                }
                IProvider::class.java.isAssignableFrom(target) ->
                    providers.getOrPut(path) { (target.getDeclaredConstructor().newInstance() as IProvider).also { it.init(ctx) } }
                else -> target.getDeclaredConstructor().newInstance().also {
                    if (it is androidx.fragment.app.Fragment) it.arguments = extras
                }
            }
        }
    }

    fun build(path: String): Postcard = Postcard(path)

    companion object {
        private const val TAG = "ARouter"
        private val instance = ARouter()
        private val routes = HashMap<String, Class<*>>()
        private val providers = HashMap<String, Any>()
        private var app: Application? = null

        @JvmStatic
        fun getInstance(): ARouter = instance

        /** Reads every class of the app's package on the class path and keeps those that carry @Route. */
        @JvmStatic
        fun init(application: Application) {
            app = application
            val loader = application.classLoader
            val root = application.packageName.replace('.', '/')
            for (url in loader.getResources(root)) {
                val names = if (url.protocol == "jar") {
                    (url.openConnection() as JarURLConnection).jarFile.entries().toList().map { it.name }
                        .filter { it.startsWith(root) }
                } else {
                    val base = File(url.toURI()).parentFile.toPath().let { p -> root.count { it == '/' }.let { n -> (0 until n).fold(p) { a, _ -> a.parent } } }
                    File(url.toURI()).walk().map { base.relativize(it.toPath()).toString().replace(File.separatorChar, '/') }.toList()
                }
                for (name in names) {
                    if (!name.endsWith(".class") || name.contains('$')) continue
                    val cls = runCatching { Class.forName(name.removeSuffix(".class").replace('/', '.'), false, loader) }.getOrNull() ?: continue
                    cls.getAnnotation(Route::class.java)?.let { routes[it.path] = cls }
                }
            }
        }
    }
}
