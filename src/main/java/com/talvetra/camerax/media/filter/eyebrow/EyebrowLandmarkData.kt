package com.talvetra.camerax.media.filter.eyebrow

// sourceLandmarks原生检测的拉伸眉毛，targetLandmarks绘制的眉毛
class EyebrowLandmarkData(val sourceLandmarks: List<EyebrowLandmark>,
                          val targetLandmarks: List<EyebrowLandmark>)
