package app.containers

/**
 * The ads container under the name the native and rewarded decorators use.
 */
typealias NorvaDexContainer = app.core.AdsContainer
