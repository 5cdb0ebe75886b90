package app.bannerads

typealias BannerAd = banner.BannerAd
