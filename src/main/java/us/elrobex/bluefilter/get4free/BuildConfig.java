package us.elrobex.bluefilter.get4free;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
