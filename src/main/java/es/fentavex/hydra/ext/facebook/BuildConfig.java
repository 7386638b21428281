package es.fentavex.hydra.ext.facebook;

public final class BuildConfig {
  public static final boolean HYDRA_DEBUG = false;

  public static final String BUILD_TYPE = "shipping";
  public static final String FLAVOR = "googleEtc1";
  public static final String FLAVOR_gpu = "etc1";
  public static final String FLAVOR_store = "google";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "es.fentavex.hydra.ext.facebook";
}
