// Stand-in for the Gism ad-tracking SDK's event builders: each keeps its values, build() returns an Event.
package com.gism.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GismEventBuilder {
    private GismEventBuilder() {
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    /** A built event: its name and the values given to its builder. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        }

        @Override
        public String toString() {
            return name + values;
        }
    }

    public abstract static class Base {
        private final String name;
        final Map<String, Object> values = new LinkedHashMap<>();

        Base(String name) {
            this.name = name;
        }

        public Event build() {
            return new Event(name, values);
        }
    }

    public static final class PayEventBuilder extends Base {
        PayEventBuilder() {
            super("pay");
        }

        public PayEventBuilder isPaySuccess(boolean success) {
            values.put("isPaySuccess", success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            values.put("payAmount", amount);
            return this;
        }

        public PayEventBuilder payChannelName(String channel) {
            values.put("payChannelName", channel);
            return this;
        }
    }

    public static final class UpgradeEventBuilder extends Base {
        UpgradeEventBuilder() {
            super("upgrade");
        }

        public UpgradeEventBuilder level(int level) {
            values.put("level", level);
            return this;
        }
    }

    public static final class RegisterEventBuilder extends Base {
        RegisterEventBuilder() {
            super("register");
        }

        public RegisterEventBuilder registerType(String type) {
            values.put("registerType", type);
            return this;
        }

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            values.put("isRegisterSuccess", success);
            return this;
        }
    }
}
