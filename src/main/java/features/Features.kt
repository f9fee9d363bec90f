package features

import android.app.Application
import android.content.Context
import appcontext.ContextHelper
import com.alibaba.android.arouter.launcher.ARouter
import logging.AppLogger
import startup.Feature

/** Start-up feature 1: makes the Application context reachable for code without a Context of its own. */
class FeatureOne(private val context: Context) : Feature {
    override val name = "FeatureOne"
    override fun start(app: Application) = ContextHelper.attach(context)
}

/** Start-up feature 2: the router's table of @Route screens, then the cache directory screens write to. */
class FeatureTwo : Feature {
    override val name = "FeatureTwo"
    override fun start(app: Application) {
        ARouter.init(app)
        app.cacheDir.mkdirs()
    }
}

/** Start-up feature 3: makes sure the app's files directory exists. */
class FeatureThree : Feature {
    override val name = "FeatureThree"
    override fun start(app: Application) {
        app.filesDir.mkdirs()
    }
}

/** Start-up feature 4: records the version that started. */
class FeatureFour : Feature {
    override val name = "FeatureFour"
    override fun start(app: Application) {
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        AppLogger.info("started ${app.packageName} ${info.versionName}")
    }
}
