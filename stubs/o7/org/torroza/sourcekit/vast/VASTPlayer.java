// Stand-in for the VAST video player ("SourceKit", repackaged under o7.org.torroza); only the
// members this project calls. There is no video player here: loading a VAST document reports an
// error, so no video ad ever becomes ready.
package o7.org.torroza.sourcekit.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VASTPlayer {

    /** Error code for a player that cannot play VAST media. */
    public static final int ERROR_NO_PLAYER = 1;

    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int error);

        void vastComplete();

        void vastDismiss();

        void vastClick();
    }

    private final VASTPlayerListener listener;

    public VASTPlayer(Context context, VASTPlayerListener listener) {
        this.listener = listener;
    }

    public void loadVideoWithData(String xmlData) {
        new Handler(Looper.getMainLooper()).post(() -> listener.vastError(ERROR_NO_PLAYER));
    }

    /** Nothing was loaded, so playing ends at once. */
    public void play() {
        listener.vastDismiss();
    }
}
