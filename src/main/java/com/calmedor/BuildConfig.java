package com.calmedor;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
