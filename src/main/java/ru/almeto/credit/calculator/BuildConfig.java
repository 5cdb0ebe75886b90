package ru.almeto.credit.calculator;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
