// Stand-in for DSBridge-Android (no registry serves it): the handle through which a native API
// called from JavaScript returns its result (complete) or reports progress while it keeps
// running (setProgressData). The bridge (the app's DWebView) implements it.
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);

    void setProgressData(T value);
}
