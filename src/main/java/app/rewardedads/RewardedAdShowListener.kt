package app.rewardedads

typealias RewardedAdShowListener = RewardedAdListener2
