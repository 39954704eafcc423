/*
 * Empty result type emitted by ad loaders; it holds no data.
 */
package app.ad.fallback

class AdResult
