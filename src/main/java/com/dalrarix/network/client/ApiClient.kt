package com.dalrarix.network.client

/** The app's one API client, imported here under this package. */
typealias ApiClient = api.ApiClient
