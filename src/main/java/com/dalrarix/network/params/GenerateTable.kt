package com.dalrarix.network.params

/** The table of a result, parsed by GenerateTableDeserializer. */
typealias GenerateTable = GenerateTableData
