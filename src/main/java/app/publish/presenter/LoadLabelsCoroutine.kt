package app.publish.presenter

import c.m.d.b_2
import com.zenmerex.moxie.publish.bean.Label
import com.zenmerex.moxie.publish.presenter.BeautyTargetPublisherV2
import f.a.V

suspend fun BeautyTargetPublisherV2.loadLabels() : List<Label> {
    val labels = ArrayList<Label>()

    // Labels are collected inside the block and returned once it finishes; a missing data or
    // labels value yields an empty list.
    b_2.a(V.b) {
        publishService.fetchLabelConfig().data?.labels?.let {
            labels.addAll(it)
        }
    }

    return labels
}
