/*
 * Fixes at build time which app market this edition targets.
 */
package com.talrilio.utils;

public class Config {
    public static final MarketType MARKET = MarketType.GOOGLE;
}
