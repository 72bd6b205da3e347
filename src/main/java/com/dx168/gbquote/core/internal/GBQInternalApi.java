package com.dx168.gbquote.core.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the GBQService calls that QuoteProvider itself makes: subscribe, unsubscribe, snapshot, code table. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GBQInternalApi {
}
