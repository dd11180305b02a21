package core.model;

import kotlin.KotlinVersion;

final class VersionInfo {
    public static final VersionInfo INSTANCE = new VersionInfo();
    /**
     * Builds a new KotlinVersion from fixed values on every call.
     */
    public static final KotlinVersion getVersion() {
        return new KotlinVersion(1, 8, 21);
    }

    private VersionInfo() {
    }
}
