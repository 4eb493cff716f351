// Stand-in for DataFixerUpper's DynamicOps: builds and reads the values of one data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createMap(Map<String, T> entries);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Map<String, T>> getMap(T input);
}
