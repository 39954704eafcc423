/*
 * Reads face triangulation data and source landmark coordinates from the app's assets. Each is
 * parsed from JSON through GsonUtils on first access and kept in a property, so the asset is read
 * only once unless the property is cleared. AppContext.sContext must be set before the first read.
 */
package com.talvetra.camerax.media.filter.blend

import com.talvetra.camerax.media.entity.FaceTriangulationEntity
import com.talvetra.camerax.media.entity.LandMarksEntity
import com.talvetra.camerax.media.utils.GsonUtils
import com.mm.mmutil.app.AppContext

import java.io.InputStreamReader

object FaceTriangulation {
	val faceTriangulation137Path = "triangulation/face_137.json"
	/**
	 * This throws if the loaded entity or its index array is null.
	 */
	val faceTriangulationIndexes137: ShortArray get() = faceTriangulation137Entity!!.indexes!!

	var faceTriangulation137Entity: FaceTriangulationEntity? = null
		get() {
			// The getter loads the asset lazily, and the private setter stops outside code from
			// replacing the value.
			if (field == null) field = load137Entity()
			return field
		}
		private set

	val faceTriangulationLandmarks137: FloatArray
		get() {
			assertSourceLandMark137()
			// This throws if the parsed entity has no landmarks.
			return sourceLandMark137!!.landmarks!!
		}

	/**
	 * This property is public, so if a value is set from outside, the asset is never loaded.
	 */
	var sourceLandMark137: LandMarksEntity? = null

	private fun assertSourceLandMark137() {
		if (sourceLandMark137 == null) {
			AppContext.sContext.assets.open("triangulation/face_resource_indices_137.json").let { input ->
				sourceLandMark137 = GsonUtils.fromJson(InputStreamReader(input), LandMarksEntity::class.java)
			}
		}
	}

	private fun load137Entity(): FaceTriangulationEntity {
		val reader = InputStreamReader(AppContext.sContext.assets.open(faceTriangulation137Path))
		return GsonUtils.fromJson(reader, FaceTriangulationEntity::class.java)
	}
}
