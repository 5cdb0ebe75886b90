package ru.almeto.credit.calculator.lib;

import ads.AdsConfig;

/**
 * This class adds no behaviour. Everything goes to ru.almeto.admodule.AdsManager with the same
 * config.
 */
public class AdsManager extends ru.almeto.admodule.AdsManager {
    public AdsManager(AdsConfig config) {
        super(config);
    }
}
