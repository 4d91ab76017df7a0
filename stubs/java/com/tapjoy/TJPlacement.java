/*
 * Stand-in for the Tapjoy SDK: a named placement and its content.
 */
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private volatile boolean contentAvailable;
    private volatile boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError("Tapjoy is not connected"));
                    return;
                }
                contentAvailable = name != null && !name.isEmpty();
                listener.onRequestSuccess(TJPlacement.this);
                if (contentAvailable) {
                    contentReady = true;
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    /**
     * Unlike Tapjoy, which asks for a reward only from content set up to grant one, this stub
     * always asks for one "Reward".
     */
    public void showContent() {
        final boolean ready = contentReady;
        contentReady = false;
        contentAvailable = false;
        if (!ready) return;
        Tapjoy.post(new Runnable() {
            @Override public void run() {
                listener.onContentShow(TJPlacement.this);
                listener.onRewardRequest(TJPlacement.this, new TJActionRequest(), "Reward", 1);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
