package com.zennofen.zither.component;

/**
 * A reply whose state is not the expected one, carrying the server's message and state
 * (CommonObserver reads the state: 0 request failed, 3 not logged in).
 */
public class RespoException extends RuntimeException {
    private int state;

    public RespoException(String message, int state) {
        super(message);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
