// Stand-in for the private vintage ad SDK's RequestListener (not available here).
package vintage.glitcheffects;

public interface RequestListener {
    void onFinish(int code, String message);
}
