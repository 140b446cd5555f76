package com.calbedor.lib.util.reflect;

import java.lang.reflect.ParameterizedType;

public class GenericsUtils {

    /**
     * The first type argument of clazz's generic superclass, e.g. TRSItem for
     * ItemFragment extends ListFragmentV3&lt;TRSItem&gt;.
     */
    public static Class getSuperClassGenricType(Class clazz) {
        ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();
        return (Class) type.getActualTypeArguments()[0];
    }
}
