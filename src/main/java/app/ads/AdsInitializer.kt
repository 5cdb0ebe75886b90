package app.ads

typealias AdsInitializer = ads.AdsInitializer
