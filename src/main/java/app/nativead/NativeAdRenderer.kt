package app.nativead

/**
 * One loaded native ad, as the ads manager and the decorators hold it. Each network's renderer
 * (adrendering.NativeAdRenderer, app.nativeads.NativeAdRenderer) adds its binding calls.
 */
interface NativeAdRenderer {

    fun destroy()
}
