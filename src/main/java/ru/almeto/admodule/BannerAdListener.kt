package ru.almeto.admodule

typealias BannerAdListener = banner.BannerAdListener
