package com.zenmerex.moxie.fusion.view

/**
 * Builds a new DressShowPublisherUnit per call, passing itself so the provider and callback reach
 * the fragment.
 */
class DressShowPublisherUnitFactory(val fragment: PhotoEditFragmentV2): Function0<DressShowPublisherUnit> {
    override fun invoke(): DressShowPublisherUnit {
        return DressShowPublisherUnit(fragment, PublisherViewProvider(this), PublisherCallback(this))
    }
}
