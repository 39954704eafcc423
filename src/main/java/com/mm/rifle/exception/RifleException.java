/*
 * Holds one reported exception: its category, name, reason and call stack. Instances are made only
 * through the nested Builder, which needs the category up front and has chainable setters for the
 * rest. build passes the builder to the private constructor, which copies its four fields. The
 * call stack array is stored as given, not copied. RifleExceptionHandler attaches the result to a
 * crash report and formats its call stack.
 */
package com.mm.rifle.exception;

public class RifleException {
    public RifleExceptionType category;
    public String name;
    public String reason;
    public String[] callStack;

    public String[] getCallStack() {
        return callStack;
    }

    public RifleExceptionType getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    private RifleException(Builder builder) {
        category = builder.category;
        name = builder.name;
        reason = builder.reason;
        callStack = builder.callStack;
    }

    public final static class Builder {
        public RifleExceptionType category;
        public String name;
        public String reason;
        public String[] callStack;

        /**
         * The category is the only value required here; name, reason and call stack stay null
         * unless their setters are called before build.
         */
        public Builder(RifleExceptionType exceptionType) {
            category = exceptionType;
        }

        private Builder category(RifleExceptionType type) {
            this.category = type;
            return this;
        }

        public RifleException build() {
            return new RifleException(this);
        }

        public Builder callStack(String[] callStack) {
            this.callStack = callStack;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }
    }
}
