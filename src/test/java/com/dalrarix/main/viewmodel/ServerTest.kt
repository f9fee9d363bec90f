package com.dalrarix.main.viewmodel

import api.ApiClient
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import stubs.server.AppServer

/** A test class's server stand-in: started once for the class (each class runs in its own JVM), the app's server setting and client pointed at it. */
abstract class ServerTest {
    companion object {
        val server = AppServer()
        val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }
}
