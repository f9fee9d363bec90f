package startup

import android.app.Application
import logging.AppLogger

/** One piece of start-up work: registered first, then started once. */
interface Feature {
    val name: String
    fun register(app: Application) {}
    fun start(app: Application)
}

/**
 * Runs the app's start-up features: [addFeature] queues them, [registerFeatures] registers each once,
 * [startRegisteredFeatures] starts the registered ones not started yet, in the order added.
 */
class AppInitializer private constructor(private val app: Application) {
    private val pending = ArrayList<Feature>()
    private val registered = ArrayList<Feature>()
    private val started = HashSet<String>()

    fun addFeature(feature: Feature): AppInitializer = apply { pending.add(feature) }

    fun registerFeatures(): AppInitializer = apply {
        pending.forEach { it.register(app); registered.add(it) }
        pending.clear()
    }

    fun startRegisteredFeatures() {
        registered.filter { started.add(it.name) }.forEach { feature ->
            runCatching { feature.start(app) }
                .onSuccess { AppLogger.debug("feature ${feature.name} started") }
                .onFailure { AppLogger.error("feature ${feature.name} failed to start", it) }
        }
    }

    companion object {
        private var instance: AppInitializer? = null

        fun init(app: Application) {
            if (instance == null) instance = AppInitializer(app)
        }

        fun getInstance(): AppInitializer = instance ?: error("AppInitializer.init(app) has not been called")
    }
}
