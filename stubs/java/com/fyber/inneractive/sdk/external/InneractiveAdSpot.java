/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: one ad request and its ad. A request
 * fills for any spot id that is not empty; the outcome is posted to the main looper.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);
        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private RequestListener requestListener;
    private InneractiveUnitController controller;
    private String requestedSpotId;
    private boolean ready;

    InneractiveAdSpot() {
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void addUnitController(InneractiveUnitController unitController) {
        controller = unitController;
        unitController.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public String getRequestedSpotId() {
        return requestedSpotId;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    synchronized boolean take() {
        boolean wasReady = ready;
        ready = false;
        return wasReady;
    }

    public void requestAd(final InneractiveAdRequest request) {
        requestedSpotId = request.spotId;
        // Unlike the Marketplace SDK, which asks its servers and may find no fill, the stub fills
        // any spot id that is not empty.
        InneractiveAdManager.post(new Runnable() {
            @Override public void run() {
                if (request.spotId == null || request.spotId.isEmpty()) {
                    requestListener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.NO_FILL);
                    return;
                }
                synchronized (InneractiveAdSpot.this) {
                    ready = true;
                }
                requestListener.onInneractiveSuccessfulAdRequest(InneractiveAdSpot.this);
            }
        });
    }
}
