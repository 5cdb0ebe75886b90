package app.containers

typealias AdsInitializer = ads.AdsInitializer
