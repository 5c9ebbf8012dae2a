/*
 * Holds the names of a Flutter app's compiled library, snapshot files and assets directory,
 * filling in a default for each name left null; the library directory is kept as given, even if
 * null, and extra settings default to an empty string.
 */
package app.flutter.config;

public final class FlutterAssetConfig {
    public final String assetsDirectory;
    public final String dataFileName;
    public final String isolateSnapshotName;
    public final boolean isDebug;
    public final String libraryName;
    public final String libraryDirectory;
    public final String extraSettings;

    public FlutterAssetConfig(String libraryName, String dataFileName, String isolateSnapshotName, String assetsDirectory, String extraSettings, String libraryDirectory, boolean isDebug) {
        // Only null triggers a default; a non-null value, even an empty one, is kept.
        if (libraryName == null) {
            libraryName = "libapp.so";
        }
        this.libraryName = libraryName;
        if (dataFileName == null) {
            dataFileName = "vm_snapshot_data";
        }
        this.dataFileName = dataFileName;
        if (isolateSnapshotName == null) {
            isolateSnapshotName = "isolate_snapshot_data";
        }
        this.isolateSnapshotName = isolateSnapshotName;
        if (assetsDirectory == null) {
            assetsDirectory = "flutter_assets";
        }
        this.assetsDirectory = assetsDirectory;
        this.libraryDirectory = libraryDirectory;
        this.extraSettings = extraSettings == null ? "" : extraSettings;
        this.isDebug = isDebug;
    }
}
