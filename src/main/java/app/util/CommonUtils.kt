/*
 * Gathers stateless helpers that stand in for repeated call sequences: integer and float
 * arithmetic, string concatenation and StringBuilder appends, null checks that name a parameter,
 * view-model lookups through a fragment's activity, and GL, parcel, file and logging calls. The
 * object has no fields, so nothing is shared between calls except the builders, maps, lists,
 * buffers and parcels that callers pass in, which are changed in place. The five protobuf helpers
 * all pass through one private reflective routine, which fetches a builder's accessor table,
 * selects a field or oneof accessor, and then runs the named operation on the target builder. The
 * aliases near the end forward unchanged to earlier helpers, so a change to a helper changes every
 * alias that uses it.
 */
package app.util

import android.opengl.GLES20
import android.renderscript.Allocation
import android.renderscript.Element
import com.galravan.mdlog.MDLog
import app.module.base.common.logging.MessageLogger
import com.tellavo.zao.account.AccountManager
import com.tellavo.zao.recorder.AppIoConfigs
import com.talvetra.doki.filter.basic.BasicProgram

object CommonUtils {

@JvmStatic
fun mapRange(value: Float, min: Float, scale: Float, offset: Float): Float {
    // Float arithmetic with no range checks, so the result can fall outside any expected range;
    // for example, value 5, min 2, scale 10 and offset 1 give 3 * 10 + 1 = 31.
    return (value - min) * scale + offset
}

@JvmStatic
fun unmapRange(value: Float, divisor: Float, multiplier: Float, offset: Float): Float {
    // Division happens before multiplication, and a zero divisor gives Infinity or NaN rather than
    // an exception; for example, 10 / 4 * 2 - 1 = 4.
    return value / divisor * multiplier - offset
}

@JvmStatic
fun hashMixInt(value: Int, seed: Int, multiplier: Int): Int {
    // An Int's hashCode is the value itself, so this computes (value + seed) * multiplier, and
    // overflow wraps silently in 32-bit arithmetic.
    return (value.hashCode() + seed) * multiplier
}

@JvmStatic
fun scaleAddInt(value: Int, scale: Int, offset: Int, multiplier: Int): Int {
    // Overflow in either the multiplication or the addition wraps silently; for example, value 3,
    // scale 4, offset 1 and multiplier 2 give 26.
    return (value * scale + offset) * multiplier
}

@JvmStatic
fun hashMixObject(value: Any, seed: Int, multiplier: Int): Int {
    return (value.hashCode() + seed) * multiplier
}

@JvmStatic
fun hashMixObjectScaled(value: Any, seed: Int, scale: Int, offset: Int, multiplier: Int): Int {
    // Same mixing as hashMixObject, with one extra scale-and-offset stage; value must be non-null
    // because its hashCode is called.
    return ((value.hashCode() + seed) * scale + offset) * multiplier
}

@JvmStatic
fun hashMixString(text: String, seed: Int, multiplier: Int): Int {
    return (text.hashCode() + seed) * multiplier
}

@JvmStatic
fun readParcelInto(creator: android.os.Parcelable.Creator<*>, parcel: android.os.Parcel, list: ArrayList<Any?>, start: Int, step: Int): Int {
    // Reads exactly one object from the parcel's current position, which advances the parcel, and
    // appends it to the end of the list.
    list.add(creator.createFromParcel(parcel))
    // The returned value is start plus step and does not depend on the parcel, so callers can use
    // it as the next loop counter.
    return start + step
}

@JvmStatic
fun checkedLength(text: CharSequence, textName: String, key: Any, keyName: String): Int {
    // Throws if text is null, naming textName in the message; this matters only for Java callers,
    // because Kotlin rejects null at compile time.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, textName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, keyName)
    return text.length
}

@JvmStatic
fun putPairSecond(pair: Pair<*, *>, map: MutableMap<Any?, Any?>, key: Any?, base: Int, step: Int): Int {
    // An existing entry under the key is overwritten, and pair.first is ignored entirely.
    map[key] = pair.second
    return base + step
}

@JvmStatic
fun addUnsigned(value: UInt, delta: Int): Int {
    // toInt keeps the bit pattern, so values above Int.MAX_VALUE become negative before delta is
    // added.
    return value.toInt() + delta
}

@JvmStatic
fun createColoredShape(shape: Int, color: Int): android.graphics.drawable.GradientDrawable {
    return android.graphics.drawable.GradientDrawable().also {
        // The shape is set before the colour, and the drawable is returned unattached to any view.
        it.setShape(shape)
        it.setColor(color)
    }
}

@JvmStatic
fun requireFragmentActivity(fragment: androidx.fragment.app.Fragment, name: String): androidx.fragment.app.FragmentActivity {
    // The !! throws NullPointerException while the fragment is detached from its activity, so the
    // check on the next line only names the value when the platform returns null.
    val activity = fragment.activity!!
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, name)
    return activity
}

@JvmStatic
fun getActivityViewModelFactory(fragment: androidx.fragment.app.Fragment, name: String, name2: String): androidx.lifecycle.ViewModelProvider.Factory {
    // requireActivity throws IllegalStateException when detached, and the factory belongs to the
    // activity, so view models it creates are shared by every fragment of that activity.
    val activity = fragment.requireActivity()
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activity, name)
    val factory = activity.defaultViewModelProviderFactory
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(factory, name2)
    return factory
}

@JvmStatic
fun createFormatWithId(id: Int): com.google.android.exoplayer2.Format.Builder {
    val builder = com.google.android.exoplayer2.Format.Builder()
    // The builder is returned without build() being called, so the caller can keep setting fields
    // before building the Format.
    builder.setId(id)
    return builder
}

@JvmStatic
fun mapCharAt(sequence: CharSequence, index: Int, transform: (Char) -> Any?): Any? {
    // Throws IndexOutOfBoundsException when index is outside 0 until length; otherwise the
    // transform's result is returned as is.
    return transform(sequence[index])
}

@JvmStatic
fun getFromEnd(list: List<Any?>, offset: Int): Any? {
    // offset must be negative: -1 gives the last element and -size gives the first, while offset 0
    // or any positive offset throws IndexOutOfBoundsException.
    return list[list.size + offset]
}

@JvmStatic
fun appendExceptionLabel(view: androidx.recyclerview.widget.RecyclerView, builder: StringBuilder): String {
    // RecyclerView.exceptionLabel() is package-private; this is the same text from public getters.
    builder.append(" " + view + ", adapter:" + view.adapter + ", layout:" + view.layoutManager + ", context:" + view.context)
    return builder.toString()
}

@JvmStatic
fun appendClassNames(clazz: Class<*>, builder: StringBuilder, separator: String, suffix: String): String {
    builder.append(clazz.simpleName)
    builder.append(separator)
    builder.append(clazz.simpleName)
    builder.append(suffix)
    return builder.toString()
}

@JvmStatic
fun getVideoEffectPath(suffix: Any?): String {
    // The suffix goes straight after the absolute path with no separator, so it must begin with
    // one if a child path is meant; a null suffix appends the text "null".
    return AppIoConfigs.getVideoEffectDir().absolutePath + suffix
}

@JvmStatic
fun toJsonString(value: Any?, name: String): String {
    // A new Gson instance is made for each call, and a null value serialises to the text "null".
    val json = com.google.gson.Gson().toJson(value)
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(json, name)
    return json
}

@JvmStatic
fun concatInt(text: String, value: Int): String {
    return text + value
}

@JvmStatic
fun substringTrimmedEnd(text: String, trimEnd: Int, start: Int): String {
    // Drops start characters from the front and trimEnd from the back; for example, "abcdef" with
    // trimEnd 2 and start 1 gives "bcd", and the call throws if start exceeds length minus
    // trimEnd.
    return text.substring(start, text.length - trimEnd)
}

@JvmStatic
fun concatIntString(text: String, value: Int, suffix: String): String {
    return text + value + suffix
}

@JvmStatic
fun concatIntStringInt(text: String, value: Int, middle: String, value2: Int): String {
    return text + value + middle + value2
}

@JvmStatic
fun concatLong(text: String, value: Long): String {
    return text + value
}

@JvmStatic
fun concatObject(text: String, value: Any?): String {
    return text + value
}

@JvmStatic
fun concatObjectString(text: String, value: Any?, suffix: String): String {
    return text + value + suffix
}

@JvmStatic
fun concatString(text: String, value: String): String {
    return text + value
}

@JvmStatic
fun concatThreeStrings(text: String, value: String, suffix: String): String {
    return text + value + suffix
}

@JvmStatic
fun concatFourStrings(text: String, value: String, value2: String, suffix: String): String {
    return text + value + value2 + suffix
}

@JvmStatic
fun appendEglError(builder: StringBuilder): String {
    // eglGetError returns the last EGL error on this thread and resets it, so a second call
    // reports success; it must run on the thread that made the failing EGL call.
    builder.append(android.opengl.GLUtils.getEGLErrorString(android.opengl.EGL14.eglGetError()))
    return builder.toString()
}

@JvmStatic
fun appendIntChar(builder: StringBuilder, value: Int, separator: Char): String {
    // All append helpers below mutate the caller's builder and return a snapshot string of the
    // whole buffer, including anything already in it.
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

@JvmStatic
fun appendIntString(builder: StringBuilder, value: Int, suffix: String): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

@JvmStatic
fun appendObjectChar(builder: StringBuilder, value: Any?, separator: Char): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

@JvmStatic
fun appendObjectString(builder: StringBuilder, value: Any?, suffix: String): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

@JvmStatic
fun appendStringChar(builder: StringBuilder, value: String, separator: Char): String {
    builder.append(value)
    builder.append(separator)
    return builder.toString()
}

@JvmStatic
fun appendStringString(builder: StringBuilder, value: String, suffix: String): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

@JvmStatic
fun appendThreeStrings(builder: StringBuilder, value: String, value2: String, suffix: String): String {
    builder.append(value)
    builder.append(value2)
    builder.append(suffix)
    return builder.toString()
}

@JvmStatic
fun appendBoolChar(builder: StringBuilder, flag: Boolean, separator: Char): String {
    builder.append(flag)
    builder.append(separator)
    return builder.toString()
}

@JvmStatic
fun newBuilderChar(value: Char): StringBuilder {
    return StringBuilder().append(value)
}

@JvmStatic
fun newBuilderString(value: String): StringBuilder {
    return StringBuilder().append(value)
}

@JvmStatic
fun newBuilderMixed5(text: String, value: Int, middle: String, value2: Int, suffix: String): StringBuilder {
    return StringBuilder().append(text).append(value).append(middle).append(value2).append(suffix)
}

@JvmStatic
fun newBuilderLongString(text: String, value: Long, suffix: String): StringBuilder {
    return StringBuilder().append(text).append(value).append(suffix)
}

@JvmStatic
fun newBuilderFiveStrings(text: String, value: String, value2: String, value3: String, value4: String): StringBuilder {
    return StringBuilder().append(text).append(value).append(value2).append(value3).append(value4)
}

@JvmStatic
fun asNativeFloatBuffer(buffer: java.nio.ByteBuffer): java.nio.FloatBuffer {
    // order mutates the caller's ByteBuffer, which must happen before asFloatBuffer, because the
    // view copies the byte order at creation; 16 remaining bytes give a view of 4 floats.
    buffer.order(java.nio.ByteOrder.nativeOrder())
    return buffer.asFloatBuffer()
}

@JvmStatic
fun asNativeFloatBufferChained(buffer: java.nio.ByteBuffer): java.nio.FloatBuffer {
    // Same result as the function above, using order's returned buffer for chaining.
    return buffer.order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer()
}

@JvmStatic
fun newArrayList(first: Any, firstName: String, second: Any, secondName: String): ArrayList<Any?> {
    // The two checked arguments only gate the call; the returned list is new, empty and unrelated
    // to them.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(first, firstName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(second, secondName)
    return ArrayList()
}

@JvmStatic
fun newListPut(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    // Replaces any list already stored under the key, so earlier entries for that key are no
    // longer reachable through the map.
    map[key] = list
    return list
}

@JvmStatic
fun iteratorOf(iterable: Iterable<*>, name: String, value: Any, valueName: String): Iterator<*> {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterable, name)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, valueName)
    return iterable.iterator()
}

@JvmStatic
fun sequenceIteratorOf(sequence: Sequence<*>, name: String, value: Any, valueName: String): Iterator<*> {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sequence, name)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, valueName)
    return sequence.iterator()
}

@JvmStatic
fun <T> newSynchronizedList(): MutableList<T> {
    // Single operations lock the list, but iteration still needs the caller to synchronize on the
    // returned list.
    return java.util.Collections.synchronizedList(arrayListOf())
}

@JvmStatic
fun notifyUiError(code: Int, message: String, detail: String, listener: com.tencent.tauth.IUiListener) {
    // The error is delivered synchronously on the calling thread.
    listener.onError(com.tencent.tauth.UiError(code, message, detail))
}

@JvmStatic
fun writeParcelInts(parcel: android.os.Parcel, value: Int, value2: Int) {
    // The order of writing must match the order of reading on the other side: value first, then
    // value2.
    parcel.writeInt(value)
    parcel.writeInt(value2)
}

@JvmStatic
fun setProtoField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, value: Any?) {
    // owner supplies the accessor table and target receives the write; getField resolves the
    // accessor for the descriptor, then set(target, value) runs on it.
    protoAccessorCall(owner, "getField", descriptor, "set", target, value)
}

@JvmStatic
fun clearProtoField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>) {
    protoAccessorCall(owner, "getField", descriptor, "clear", target)
}

@JvmStatic
fun addProtoRepeatedField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, value: Any?) {
    protoAccessorCall(owner, "getField", descriptor, "addRepeated", target, value)
}

@JvmStatic
fun setProtoRepeatedField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, index: Int, value: Any?) {
    // index and value are passed in that order, so the accessor method found has three parameters,
    // with target first.
    protoAccessorCall(owner, "getField", descriptor, "setRepeated", target, index, value)
}

@JvmStatic
fun clearProtoOneof(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.OneofDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>) {
    // Uses the getOneof lookup, because a oneof descriptor selects a different accessor kind from
    // a field descriptor.
    protoAccessorCall(owner, "getOneof", descriptor, "clear", target)
}

@JvmStatic
fun appendTextureBaseUniform(companion: BasicProgram.Companion, builder: StringBuilder, index: Int, suffix: String) {
    // Builds a uniform name from the shared prefix, the index and the suffix; for example, index 2
    // with suffix "x" gives the prefix followed by "2x".
    builder.append(companion.UNIFORM_TEXTUREBASE)
    builder.append(index)
    builder.append(suffix)
}

@JvmStatic
fun appendTextureBaseUniformPair(companion: BasicProgram.Companion, builder: StringBuilder, index: Int, suffix: String, suffix2: String) {
    builder.append(companion.UNIFORM_TEXTUREBASE)
    builder.append(index)
    builder.append(suffix)
    builder.append(suffix2)
}

@JvmStatic
fun appendVaryingTexcoord(companion: BasicProgram.Companion, builder: StringBuilder, index: Int, suffix: String, suffix2: String) {
    builder.append(companion.VARYING_TEXCOORD)
    builder.append(index)
    builder.append(suffix)
    builder.append(suffix2)
}

@JvmStatic
fun reportCameraError(error: Exception, builder: StringBuilder, listener: com.core.glcore.camera.ICamera.onCameraErrorListener, code: Int) {
    // A null message is appended as the text "null", and the listener gets the builder's whole
    // contents, including any prefix the caller put there.
    builder.append(error.message)
    listener.onFail(code, builder.toString())
}

@JvmStatic
fun logHmsError(error: Exception, builder: StringBuilder, tag: String) {
    builder.append(error.message)
    // The builder is not cleared afterwards, so reusing it repeats earlier text in the next log
    // line.
    com.huawei.hms.support.log.HMSLog.e(tag, builder.toString())
}

@JvmStatic
fun checkThreeNotNull(first: Any, firstName: String, second: Any, secondName: String, third: Any, thirdName: String) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(first, firstName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(second, secondName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(third, thirdName)
}

@JvmStatic
fun checkFourNotNull(first: Any, firstName: String, second: Any, secondName: String, third: Any, thirdName: String, fourth: Any, fourthName: String) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(first, firstName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(second, secondName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(third, thirdName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fourth, fourthName)
}

@JvmStatic
fun appendBase64(text: String, flags: Int, builder: StringBuilder, buffer: StringBuffer) {
    // Encodes the UTF-8 bytes of text with the given Base64 flags, where the DEFAULT flag adds
    // line breaks and a trailing newline; the result goes into builder and then all of builder is
    // copied into buffer.
    builder.append(android.util.Base64.encodeToString(text.toByteArray(Charsets.UTF_8), flags))
    buffer.append(builder.toString())
}

@JvmStatic
fun appendIntStringIntString(builder: StringBuilder, value: Int, middle: String, value2: Int, suffix: String) {
    builder.append(value)
    builder.append(middle)
    builder.append(value2)
    builder.append(suffix)
}

@JvmStatic
fun appendStringCharString(builder: StringBuilder, value: String, separator: Char, suffix: String) {
    builder.append(value)
    builder.append(separator)
    builder.append(suffix)
}

@JvmStatic
fun appendFourStringsVoid(builder: StringBuilder, value: String, value2: String, value3: String, value4: String) {
    builder.append(value)
    builder.append(value2)
    builder.append(value3)
    builder.append(value4)
}

@JvmStatic
fun resumeWithFailure(error: Throwable, continuation: kotlin.coroutines.Continuation<Any?>) {
    // Makes the suspended caller throw error at its suspension point.
    continuation.resumeWith(Result.Companion.failure(error))
}

@JvmStatic
fun clearGlScreen(renderer: project.android.imageprocessing.GLRenderer, red: Float, green: Float, blue: Float, mask: Int) {
    // Alpha comes from the renderer rather than a parameter; both calls need a current GL context
    // on this thread.
    GLES20.glClearColor(red, green, blue, renderer.backgroundAlpha)
    GLES20.glClear(mask)
}

@JvmStatic
fun appendFloatArray(values: FloatArray, builder: StringBuilder, suffix: String) {
    // Arrays.toString renders the values in bracketed, comma-separated form, and a null array
    // becomes "null".
    builder.append(java.util.Arrays.toString(values))
    builder.append(suffix)
}

@JvmStatic
fun isCompatibleElement(allocation: Allocation, element: Element): Boolean {
    // Compares against the element of the allocation's own Type, not the allocation object itself.
    return allocation.getType().getElement().isCompatible(element)
}

@JvmStatic
fun checkRangeEmpty(value: Any, valueName: String, range: IntRange, rangeName: String): Boolean {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, valueName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(range, rangeName)
    // An IntRange is empty when first is greater than last, so 5..3 gives true and 3..3 gives
    // false.
    return range.isEmpty()
}

@JvmStatic
fun getActivityViewModelStore(fragment: androidx.fragment.app.Fragment, name: String, name2: String): androidx.lifecycle.ViewModelStore {
    val activity = fragment.requireActivity()
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activity, name)
    // Returns the activity's store, so fragments using it share view models with the activity.
    val viewModelStore = activity.getViewModelStore()
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(viewModelStore, name2)
    return viewModelStore
}

@JvmStatic
fun buildIntString(text: String, value: Int, suffix: String): StringBuilder {
    return StringBuilder().append(text).append(value).append(suffix)
}

@JvmStatic
fun buildObjectString(text: String, value: Any?, suffix: String): StringBuilder {
    return StringBuilder().append(text).append(value).append(suffix)
}

@JvmStatic
fun buildString(text: String, value: String): StringBuilder {
    return StringBuilder().append(text).append(value)
}

@JvmStatic
fun buildThreeStrings(text: String, value: String, suffix: String): StringBuilder {
    return StringBuilder().append(text).append(value).append(suffix)
}

@JvmStatic
fun newLinkedHashMap(first: Any, firstName: String, second: Any, secondName: String): LinkedHashMap<Any?, Any?> {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(first, firstName)
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(second, secondName)
    return LinkedHashMap()
}

@JvmStatic
fun deleteFile(path: String) {
    // The boolean result of delete is ignored, so a missing file or a failed delete passes
    // silently.
    java.io.File(path).delete()
}

@JvmStatic
fun logInfoConcat(text: String, value: Any?) {
    MessageLogger.log(text + value)
}

@JvmStatic
fun isLoginUser(value: Any?): Boolean {
    // Equality uses equals, so value must be the same type as the stored login id to match, and
    // null matches only a null id.
    return value == AccountManager.instance().getLoginUserId()
}

@JvmStatic
fun logDebugInt(text: String, value: Int, tag: String) {
    MDLog.d(tag, text + value)
}

@JvmStatic
fun logDebugObject(text: String, value: Any?) {
    MessageLogger.d(text + value)
}

@JvmStatic
fun logVerbose(text: String, value: Any?, tag: String) {
    android.util.Log.v(tag, text + value)
}

@JvmStatic
fun logDebugStrings(text: String, value: String, tag: String) {
    MDLog.d(tag, text + value)
}

@JvmStatic
fun fileExists(path: String): Boolean {
    // Returns false both when the path is absent and when it cannot be checked.
    return java.io.File(path).exists()
}

@JvmStatic
fun logInfoInt(text: String, value: Int, tag: String) {
    // The tag comes last in the parameters but is passed first to the logger.
    com.huawei.hms.support.log.HMSLog.i(tag, text + value)
}


/**
 * Runs owner's accessor-table call the way GeneratedMessageV3.Builder does inside itself
 * (internalGetFieldAccessorTable().getField(field).set(target, value) and the like). Those members
 * are protected or private to protobuf, so they are reached by reflection here; going through
 * target.setField instead would loop, because the builders route their own setField back here.
 */
private fun protoAccessorCall(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, lookup: String, descriptor: Any, call: String, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, vararg args: Any?) {
    // Only InvocationTargetException is caught, so lookup failures such as NoSuchMethodException
    // and IllegalAccessException reach the caller unchanged.
    try {
        // Looks up the method on the Builder base class rather than owner's runtime class, because
        // getDeclaredMethod does not search superclasses.
        val tableMethod = com.google.protobuf.GeneratedMessageV3.Builder::class.java.getDeclaredMethod("internalGetFieldAccessorTable")
        tableMethod.isAccessible = true
        val table = tableMethod.invoke(owner)
        // Matches on the descriptor's exact runtime class, so a lookup whose parameter type
        // differs from that class is not found.
        val lookupMethod = table.javaClass.getDeclaredMethod(lookup, descriptor.javaClass)
        lookupMethod.isAccessible = true
        val accessor = lookupMethod.invoke(table, descriptor)
        // The target is the accessor call's first parameter, so the arity is args plus one; for
        // example, setRepeated with index and value needs three parameters, and first throws
        // NoSuchElementException when nothing matches.
        val callMethod = accessor.javaClass.methods.first { it.name == call && it.parameterTypes.size == args.size + 1 }
        callMethod.isAccessible = true
        callMethod.invoke(accessor, target, *args)
    } catch (e: java.lang.reflect.InvocationTargetException) {
        // Unwraps the reflection wrapper so that callers see the exception raised by the accessor
        // itself.
        throw e.targetException
    }
}

// The names below are the ones other callers use for the helpers above.

@JvmStatic
fun hashDescriptor(value: Any, seed: Int, scale: Int, offset: Int, multiplier: Int): Int = hashMixObjectScaled(value, seed, scale, offset, multiplier)

/**
 * These five names all return the same value as hashMixObjectScaled for the same arguments.
 */
@JvmStatic
fun hashWithDescriptor(value: Any, seed: Int, scale: Int, offset: Int, multiplier: Int): Int = hashMixObjectScaled(value, seed, scale, offset, multiplier)

@JvmStatic
fun mixDescriptorHash(value: Any, seed: Int, scale: Int, offset: Int, multiplier: Int): Int = hashMixObjectScaled(value, seed, scale, offset, multiplier)

@JvmStatic
fun seedHash(value: Any, seed: Int, scale: Int, offset: Int, multiplier: Int): Int = hashMixObjectScaled(value, seed, scale, offset, multiplier)

@JvmStatic
fun startHash(value: Any, seed: Int, scale: Int, offset: Int, multiplier: Int): Int = hashMixObjectScaled(value, seed, scale, offset, multiplier)

@JvmStatic
fun hashMixScaled(value: Int, scale: Int, offset: Int, multiplier: Int): Int = scaleAddInt(value, scale, offset, multiplier)

/**
 * These aliases forward to scaleAddInt, which, unlike the object forms, takes no seed.
 */
@JvmStatic
fun mixFieldHash(value: Int, scale: Int, offset: Int, multiplier: Int): Int = scaleAddInt(value, scale, offset, multiplier)

@JvmStatic
fun mixHash(value: Int, scale: Int, offset: Int, multiplier: Int): Int = scaleAddInt(value, scale, offset, multiplier)

/**
 * The protobuf aliases keep the argument order of the helpers they call: owner, descriptor, target
 * and then any values.
 */
@JvmStatic
fun setField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, value: Any?) = setProtoField(owner, descriptor, target, value)

@JvmStatic
fun clearField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>) = clearProtoField(owner, descriptor, target)

@JvmStatic
fun addRepeatedField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, value: Any?) = addProtoRepeatedField(owner, descriptor, target, value)

@JvmStatic
fun setRepeatedField(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.FieldDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>, index: Int, value: Any?) = setProtoRepeatedField(owner, descriptor, target, index, value)

@JvmStatic
fun clearOneof(owner: com.google.protobuf.GeneratedMessageV3.Builder<*>, descriptor: com.google.protobuf.Descriptors.OneofDescriptor, target: com.google.protobuf.GeneratedMessageV3.Builder<*>) = clearProtoOneof(owner, descriptor, target)

/**
 * Null values are appended as the text "null", as StringBuilder does.
 */
@JvmStatic
fun appendFourStrings(builder: StringBuilder, value: String?, value2: String?, value3: String?, value4: String?) {
    builder.append(value)
    builder.append(value2)
    builder.append(value3)
    builder.append(value4)
}

/**
 * Non-null form of appendFourStrings; Java callers passing null fail here rather than appending
 * "null".
 */
@JvmStatic
fun appendStrings(builder: StringBuilder, value: String, value2: String, value3: String, value4: String) = appendFourStringsVoid(builder, value, value2, value3, value4)

@JvmStatic
fun appendToString(builder: StringBuilder, value: String, suffix: String): String = appendStringString(builder, value, suffix)

@JvmStatic
fun checkParametersNotNull(first: Any, firstName: String, second: Any, secondName: String, third: Any, thirdName: String) = checkThreeNotNull(first, firstName, second, secondName, third, thirdName)

/**
 * Moves from start toward end by fraction / total of the way: fraction 0 gives start, fraction
 * equal to total gives end.
 */
@JvmStatic
fun interpolate(fraction: Float, start: Float, end: Float, total: Float): Float {
    // For example, fraction 1 over total 4 from 10 to 30 gives 10 + 20 * 0.25 = 15; a total of 0
    // gives NaN or Infinity.
    return start + (end - start) * (fraction / total)
}

@JvmStatic
fun printStackTrace(error: Throwable) {
    // Writes the trace to standard error, bypassing the loggers used above.
    error.printStackTrace()
}
}
