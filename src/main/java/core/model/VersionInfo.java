package core.model;

import core.model.e_2;

final class VersionInfo {
    public static final VersionInfo INSTANCE = new VersionInfo();
    /**
     * Builds a new e_2 from fixed values on every call.
     */
    public static final e_2 getVersion() {
        return new e_2(1, 8, 21);
    }

    private VersionInfo() {
    }
}
