/*
 * EventBus payload that carries network availability, read by YuYinMarsService.onNetworkChange.
 */
package com.solsazo.mars.mars_core;

public class NetWorkChangeEvent {
    private boolean isAvailable;

    public NetWorkChangeEvent(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * The no-argument constructor leaves isAvailable false until setAvailable is called.
     */
    public NetWorkChangeEvent(){}

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }
}
