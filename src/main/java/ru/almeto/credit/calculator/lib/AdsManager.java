package ru.almeto.credit.calculator.lib;

import app.core.AdsContainer;

/**
 * This class adds no behaviour. Everything goes to ru.almeto.admodule.AdsManager with the same
 * config.
 */
public class AdsManager extends ru.almeto.admodule.AdsManager {
    public AdsManager(AdsContainer config) {
        super(config);
    }
}
