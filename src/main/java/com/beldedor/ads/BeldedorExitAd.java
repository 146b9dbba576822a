/*
 * Keeps one exit ad for the whole process and adapts a Beldedor exit listener to the UP one,
 * forwarding clicks, "more" clicks, displays, exits and cancels. The first getInstance call
 * creates the object with the Context it is given, and later calls return that object whatever
 * Context they pass. The listener lives in a static field that the wrapper reads on each event.
 */
package com.beldedor.ads;

import android.content.Context;

import com.beldedor.ads.wrapper.exit.BeldedorExitAdListener;
import com.up.ads.UPExitAd;
import com.up.ads.wrapper.exit.UPExitAdListener;

@Deprecated
public class BeldedorExitAd extends UPExitAd {
    /**
     * Created lazily by getInstance. The private constructor leaves getInstance as the only way to
     * obtain an instance.
     */
    private static BeldedorExitAd sBeldedorExitAd;

    private BeldedorExitAd(Context context) {
        super(context);
    }

    public static BeldedorExitAd getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each constructing an instance.
        if (sBeldedorExitAd == null) {
            synchronized (BeldedorExitAd.class) {
                if (sBeldedorExitAd == null) {
                    sBeldedorExitAd = new BeldedorExitAd(context);
                }
            }
        }
        return sBeldedorExitAd;
    }

    /**
     * Static like the instance. Each of the five wrapper methods checks it for null before
     * forwarding.
     */
    private static BeldedorExitAdListener sBeldedorExitAdListener;


    public void setBeldedorExitAdListener(final BeldedorExitAdListener beldedorExitListener) {
        sBeldedorExitAdListener = beldedorExitListener;
        if (sBeldedorExitAdListener == null) {
            super.setUpExitAdListener(null);
            return;
        }
        super.setUpExitAdListener(new UPExitAdListener() {
            @Override
            public void onClicked() {
                if (sBeldedorExitAdListener != null) {
                    sBeldedorExitAdListener.onClicked();
                }
            }

            @Override
            public void onClickedMore() {
                if (sBeldedorExitAdListener != null) {
                    sBeldedorExitAdListener.onClickedMore();
                }
            }

            @Override
            public void onDisplayed() {
                if (sBeldedorExitAdListener != null) {
                    sBeldedorExitAdListener.onDisplayed();
                }
            }

            @Override
            public void onExit() {
                if (sBeldedorExitAdListener != null) {
                    sBeldedorExitAdListener.onExit();
                }
            }

            @Override
            public void onCancel() {
                if (sBeldedorExitAdListener != null) {
                    sBeldedorExitAdListener.onCancel();
                }
            }
        });
    }
}
