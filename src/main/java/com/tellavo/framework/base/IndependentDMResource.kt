/*
 * Wraps an existing Resources object so that most lookups (strings, colors, drawables, layouts,
 * raw files, identifiers) go to the wrapped instance, while dimension, display-metrics,
 * configuration and density-specific calls go to the base class. The base class is built from the
 * wrapped instance's assets and configuration plus a new DisplayMetrics filled by setTo. Changes
 * made to this object's metrics therefore alter dimension conversion here without writing into the
 * wrapped instance's own metrics object.
 */
package com.tellavo.framework.base

import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Movie
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.annotation.RequiresApi

import java.io.InputStream

/**
* Description: 独立屏幕适配宽度
*/
class IndependentDMResource(private val innerResources: Resources) : Resources(
    innerResources.assets, DisplayMetrics().apply { setTo(innerResources.displayMetrics) }, innerResources.configuration
) {
    // Like most overrides below, this returns the wrapped instance's result unchanged and never
    // consults this object's metrics or configuration.
    override fun getAnimation(id: Int): XmlResourceParser {
        return innerResources.getAnimation(id)
    }

    override fun getBoolean(id: Int): Boolean {
        return innerResources.getBoolean(id)
    }

    override fun getColor(id: Int): Int {
        return innerResources.getColor(id)
    }

    override fun getColorStateList(id: Int): ColorStateList {
        return innerResources.getColorStateList(id)
    }

    // Answered by the base class, so it reflects the configuration given at construction and any
    // later updateConfiguration on this object, not on the wrapped one.
    override fun getConfiguration(): Configuration {
        return super.getConfiguration()
    }

    // Resolved by the base class, which converts the stored value with this object's own
    // DisplayMetrics. For example, 10dp becomes 30 px when this copy's density is 3, even if the
    // wrapped metrics say 2.
    override fun getDimension(id: Int): Float {
        return super.getDimension(id)
    }

    // Same base-class route as getDimension, with the converted pixel value truncated to an int.
    override fun getDimensionPixelOffset(id: Int): Int {
        return super.getDimensionPixelOffset(id)
    }

    // Base-class route: the converted value is rounded, and a non-zero size is kept at one pixel
    // or more.
    override fun getDimensionPixelSize(id: Int): Int {
        return super.getDimensionPixelSize(id)
    }

    // Returns the metrics owned by the base class, the object whose fields drive the dimension
    // conversions above.
    override fun getDisplayMetrics(): DisplayMetrics {
        return super.getDisplayMetrics()
    }

    // Forwarded, so drawable density selection follows the wrapped instance rather than this
    // object's metrics; compare getDrawableForDensity.
    override fun getDrawable(id: Int): Drawable {
        return innerResources.getDrawable(id)
    }

    // Unlike getDrawable, this goes through the base class with an explicit density.
    override fun getDrawableForDensity(id: Int, density: Int): Drawable {
        return super.getDrawableForDensity(id, density)
    }

    // Font lookup exists only from API 26, so callers must check the version before reaching this.
    @RequiresApi(Build.VERSION_CODES.O)
    override fun getFont(id: Int): Typeface {
        return innerResources.getFont(id)
    }

    override fun getFraction(id: Int, base: Int, pbase: Int): Float {
        return innerResources.getFraction(id, base, pbase)
    }

    override fun getIdentifier(name: String?, defType: String?, defPackage: String?): Int {
        return innerResources.getIdentifier(name, defType, defPackage)
    }

    override fun getIntArray(id: Int): IntArray {
        return innerResources.getIntArray(id)
    }

    override fun getInteger(id: Int): Int {
        return innerResources.getInteger(id)
    }

    override fun getLayout(id: Int): XmlResourceParser {
        return innerResources.getLayout(id)
    }

    override fun getMovie(id: Int): Movie {
        return innerResources.getMovie(id)
    }

    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String {
        return innerResources.getQuantityString(id, quantity, *formatArgs)
    }

    override fun getQuantityText(id: Int, quantity: Int): CharSequence {
        return innerResources.getQuantityText(id, quantity)
    }

    override fun getResourceEntryName(resid: Int): String {
        return innerResources.getResourceEntryName(resid)
    }

    override fun getResourceName(resid: Int): String {
        return innerResources.getResourceName(resid)
    }

    override fun getResourcePackageName(resid: Int): String {
        return innerResources.getResourcePackageName(resid)
    }

    override fun getResourceTypeName(resid: Int): String {
        return innerResources.getResourceTypeName(resid)
    }

    override fun getString(id: Int): String {
        return innerResources.getString(id)
    }

    override fun getStringArray(id: Int): Array<String> {
        return innerResources.getStringArray(id)
    }

    override fun getText(id: Int): CharSequence {
        return innerResources.getText(id)
    }

    override fun getTextArray(id: Int): Array<CharSequence> {
        return innerResources.getTextArray(id)
    }

    // Fills the caller's outValue from the wrapped instance and returns nothing.
    override fun getValue(id: Int, outValue: TypedValue?, resolveRefs: Boolean) {
        innerResources.getValue(id, outValue, resolveRefs)
    }

    // Density-specific value lookup stays on the base class, matching getDrawableForDensity.
    override fun getValueForDensity(id: Int, density: Int, outValue: TypedValue?, resolveRefs: Boolean) {
        return super.getValueForDensity(id, density, outValue, resolveRefs)
    }

    override fun getXml(id: Int): XmlResourceParser {
        return innerResources.getXml(id)
    }

    override fun obtainAttributes(set: AttributeSet?, attrs: IntArray?): TypedArray {
        return innerResources.obtainAttributes(set, attrs)
    }

    override fun obtainTypedArray(id: Int): TypedArray {
        return innerResources.obtainTypedArray(id)
    }

    override fun openRawResource(id: Int): InputStream {
        return innerResources.openRawResource(id)
    }

    override fun openRawResourceFd(id: Int): AssetFileDescriptor {
        return innerResources.openRawResourceFd(id)
    }

    override fun parseBundleExtra(tagName: String, attrs: AttributeSet, outBundle: Bundle) {
        innerResources.parseBundleExtra(tagName,attrs,outBundle)
    }

    override fun parseBundleExtras(parser: XmlResourceParser, outBundle: Bundle) {
        innerResources.parseBundleExtras(parser,outBundle)
    }

    // Updates the base class only; the wrapped instance keeps its own configuration and metrics,
    // so the two can differ after this call.
    override fun updateConfiguration(config: Configuration?, metrics: DisplayMetrics?) {
        super.updateConfiguration(config, metrics)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun getColor(id: Int, theme: Theme?): Int {
        return innerResources.getColor(id,theme)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun getColorStateList(id: Int, theme: Theme?): ColorStateList {
        return innerResources.getColorStateList(id,theme)
    }

    override fun getDrawable(id: Int, theme: Theme?): Drawable {
        return innerResources.getDrawable(id,theme)
    }

    override fun getDrawableForDensity(id: Int, density: Int, theme: Theme?): Drawable {
        return super.getDrawableForDensity(id, density, theme)
    }

    override fun getQuantityString(id: Int, quantity: Int): String {
        return innerResources.getQuantityString(id,quantity)
    }

    // The spread passes formatArgs as separate arguments; without it the whole array would be
    // formatted as a single argument.
    override fun getString(id: Int, vararg formatArgs: Any?): String {
        return innerResources.getString(id, *formatArgs)
    }

    override fun getText(id: Int, def: CharSequence?): CharSequence {
        return innerResources.getText(id, def)
    }

    override fun getValue(name: String?, outValue: TypedValue?, resolveRefs: Boolean) {
        innerResources.getValue(name,outValue,resolveRefs)
    }

    override fun openRawResource(id: Int, value: TypedValue?): InputStream {
        return innerResources.openRawResource(id,value)
    }
}
