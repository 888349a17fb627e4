/*
 * Defines four feedback events: correct, incorrect and complete, plus release to free resources.
 * FeedbackGroup passes each event on to several implementations, so sound and vibration can fire
 * together.
 */
package org.bririto.library.android.util;

/**
 * Contract for feedbacks provided to the user in the form of UI,
 * sound and hardware vibration.
 */
public interface Feedback {

    void correct();

    void incorrect();

    void complete();

    void release();

    class FeedbackGroup implements Feedback {

        private final Feedback[] feedback;

        /**
         * Members are called in the order passed, and an empty group does nothing.
         */
        public FeedbackGroup(Feedback... feedback) {
            this.feedback = feedback;
        }

        @Override
        public void correct() {
            for (Feedback feedback : feedback) {
                feedback.correct();
            }
        }

        @Override
        public void incorrect() {
            for (Feedback feedback : feedback) {
                feedback.incorrect();
            }
        }

        @Override
        public void complete() {
            for (Feedback feedback : feedback) {
                feedback.complete();
            }
        }

        @Override
        public void release() {
            for (Feedback feedback : feedback) {
                feedback.release();
            }
        }
    }
}
