package com.dalrarix.common.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the app-wide view models: those taking the Application (AppViewModel, the PPT players, …)
 * get it, the others are made with no arguments.
 */
class AppViewModelFactory(private val application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val withApp = modelClass.constructors.firstOrNull {
            it.parameterTypes.size == 1 && it.parameterTypes[0].isAssignableFrom(Application::class.java)
        }
        if (withApp != null) {
            @Suppress("UNCHECKED_CAST")
            return withApp.newInstance(application) as T
        }
        return super.create(modelClass)
    }
}

/** The process-wide AppViewModel. */
fun getAppViewModel(): AppViewModel = com.dalrarix.framework.utils.ViewModelLocator.get(AppViewModel::class.java)

/** The app-wide state other screens share: the AppViewModel under the name the PPT web page uses. */
typealias SharedViewModel = AppViewModel
