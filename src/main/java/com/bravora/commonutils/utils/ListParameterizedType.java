package com.bravora.commonutils.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type {@code List<T>} for a class T known only at run time, for parsing JSON lists with Gson.
 */
public class ListParameterizedType implements ParameterizedType {

    private final Type element;

    public ListParameterizedType(Type element) {
        this.element = element;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{element};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
