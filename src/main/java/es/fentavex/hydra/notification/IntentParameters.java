/*
 * A non-instantiable holder for the Origin enum, whose constants each carry the string written
 * into intents.
 */
package es.fentavex.hydra.notification;

/**
 * @brief Parameters that the notifications add to the intents that open the app.
 */
public final class IntentParameters {
    private IntentParameters() {
    }

    public enum Origin {
        PUSH_NOTIFICATION("push_notification");

        private final String name;

        Origin(String name) {
            this.name = name;
        }

        /**
         * Returns the string form, not the constant's Java name.
         */
        public String getName() {
            return name;
        }
    }
}
