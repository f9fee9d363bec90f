package com.dalrarix.main.adapter

/** The poster row of a topic's personal page: the photo grid with its upload tile. */
typealias PosterUploadAdapter = UploadPhotoAdapter
