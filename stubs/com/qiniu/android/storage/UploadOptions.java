// Stand-in for the Qiniu Android upload SDK (no registry serves it): per-upload options. The app
// passes none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
