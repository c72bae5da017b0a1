package com.dyuproject.protostuff;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Decates that the type at this field supports multiple wire format types and can be modified 
 * using {@link MorphField} at runtime.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Morph
{
    /**
     * Value must be true.
     * 
     * <p>
     * This is purely optional but serves as a reminder that it can possibly be morphed to various types.
     */
    boolean value() default true;
    
}
