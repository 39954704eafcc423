/*
 * Publisher unit callback that overrides nothing and only keeps its factory.
 */
package com.zenmerex.moxie.fusion.view

class PublisherCallback(val factory: DressShowPublisherUnitFactory): DressShowPublisherUnit.Callback {
}
