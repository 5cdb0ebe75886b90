package app.bannerads

typealias BannerAdListener = banner.BannerAdListener
