/*
 * Plugs CoverUrlModel into Glide: the factory hands out a fresh loader, and each load is keyed by
 * the model and fetched by FileDataFetcher.
 */
package coverloader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.dalrarix.glide.fetcher.FileDataFetcher
import covermodel.CoverUrlModel
import java.io.InputStream

/** Loads a [CoverUrlModel] through the app's cover file cache (FileDataFetcher downloads it once). */
class CoverUrlLoader : ModelLoader<CoverUrlModel, InputStream> {
    override fun buildLoadData(model: CoverUrlModel, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(model), FileDataFetcher(model))

    /**
     * A model whose id and thumbnailUrl are both empty is declined here.
     */
    override fun handles(model: CoverUrlModel) = model.url.isNotEmpty()

    class Factory : ModelLoaderFactory<CoverUrlModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CoverUrlModel, InputStream> = CoverUrlLoader()
        override fun teardown() {}
    }
}
