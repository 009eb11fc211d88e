package com.quanoria.app.config.license;

/**
 * Notice that the evaluation version hit one of its limits; it is also the reason a session
 * closed by the evaluation timer is closed with.
 */
public final class EvaluationLimitation {

    private final String message;

    public EvaluationLimitation(final String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message.isEmpty() ? "Evaluation version limitation" : "Evaluation version limitation: " + message;
    }

}
