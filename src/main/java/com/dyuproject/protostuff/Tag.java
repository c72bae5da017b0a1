package com.dyuproject.protostuff;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Assigns a unique integer identifier on a field for a particular {@link IdStrategy}.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Tag
{
    /**
     * The integer identifier ([1, max] [protobuf] or [0, max] [protostuff]).
     */
    int value();
    
    /**
     * A name that can also be used for serialization.
     */
    String alias() default "";
    
    /**
     * The groupFilter of the tag
     * Class.hashcode xor fieldType
     */
    int groupFilter() default 0;
    
}
