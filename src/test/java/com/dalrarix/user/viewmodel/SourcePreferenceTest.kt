package com.dalrarix.user.viewmodel

import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.AddSourcePreferenceReq
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer

/** J11: sites marked liked or blocked come back split into the liked and blocked lists; a removed one is gone. */
@RunWith(RobolectricTestRunner::class)
class SourcePreferenceTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }

    @Test
    fun likedAndBlockedSitesAreSplit() = runBlocking {
        val api = ApiClient.create(); val token = ClientInfoUtils.buildEncryptedPayload()
        listOf("zh.wikipedia.org" to 0, "spam.example" to 1, "ads.example" to 2).forEach { (u, t) -> assertEquals(0, api.addSourcePreference(token, AddSourcePreferenceReq(u, t)).errCode) }
        val vm = UserViewModel()
        vm.getSourcePreference()
        assertEquals(listOf("zh.wikipedia.org"), vm.likedSources.value!!.map { it.url })
        assertEquals(listOf("spam.example", "ads.example"), vm.dislikedSources.value!!.map { it.url })

        api.deleteSourcePreference(token, vm.dislikedSources.value!!.first().id!!)
        vm.getSourcePreference()
        assertEquals(listOf("ads.example"), vm.dislikedSources.value!!.map { it.url })
        assertEquals(2, vm.allSourceLikes.value!!.size)
    }
}
