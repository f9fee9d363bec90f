// Stand-in for ARouter's @Route (com.alibaba:arouter-annotation). The real annotation is kept only in
// class files, for ARouter's annotation processor and Gradle plugin, which can't run on this JVM host;
// here it is kept at run time so that the ARouter stand-in finds the routes by reflection.
package com.alibaba.android.arouter.facade.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String, val group: String = "", val name: String = "", val extras: Int = Int.MIN_VALUE, val priority: Int = -1)
