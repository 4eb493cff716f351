// Stand-in for DataFixerUpper's Codec: encodes a value to a DynamicOps format and parses it back.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Turns values into a DynamicOps format and back through boolean, unit and named-field codecs.
 */
public abstract class Codec<A> {
    public static final Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    public abstract <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    public abstract <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    public static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    public static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    /** The value under name in a JSON object; a missing one reads as defaultValue. */
    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(defaultValue) : codec.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                // Writes the field even for defaultValue, which DataFixerUpper leaves out.
                return codec.encodeStart(ops, input).map(value -> {
                    output.put(name, value);
                    return output;
                });
            }
        };
    }
}
