// Stand-in for the private vintage ad SDK's AdsListener (not available here).
package vintage.glitcheffects;

public interface AdsListener {
    void onLoaded(String position);

    void onError(String position, String message);

    void onDismissed(String position);
}
