// Stand-in for DataFixerUpper's DataResult: the value of an encode or decode, or the error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * An error here carries only its message and no partial result, unlike DataFixerUpper, whose
     * errors may also hold a partial value.
     */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(message);
    }

    public R getOrThrow() {
        if (message != null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> function) {
        return message != null ? error(message) : success(function.apply(value));
    }

    public <S> DataResult<S> flatMap(Function<? super R, DataResult<S>> function) {
        return message != null ? error(message) : function.apply(value);
    }
}
